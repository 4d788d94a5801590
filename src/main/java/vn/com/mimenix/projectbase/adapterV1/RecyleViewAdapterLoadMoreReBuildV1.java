/*
 * Backs a RecyclerView with a paged list of VegaMediaObject items plus at most one footer row,
 * which shows a loading indicator, a load error or a no-data warning depending on canLoadMore,
 * loadError and the display flags. Binding the loading footer calls loadMoreData, which sends the
 * method name and para (with offset and limit added when enabled) through NewApiBaseV1; its
 * listener appends the page, turns the footer into the first new row and notifies the inserted
 * range. getItemCount and getItemViewType read the same flags, so a change to those flags must be
 * followed by a notify call for the footer to match. Content rows get their layout id and view
 * holder from a loaded item of the same view type, and filter swaps listObject for a filtered list
 * built from a snapshot that later pages keep growing. The setters store values that are read when
 * rows are created or bound, or when a page is requested.
 */
package vn.com.mimenix.projectbase.adapterV1;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import vn.com.mimenix.projectbase.R;
import vn.com.mimenix.projectbase.adapter.AdapterConstant;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.projectbase.model.VegaObject;
import vn.com.mimenix.projectbase.network.VegaRequest;
import vn.com.mimenix.projectbase.network.api.AddRequestTag;
import vn.com.mimenix.projectbase.network.api.RequestUtil;
import vn.com.mimenix.projectbase.util.ImageLoaderUtil;

/**
 * Item rows take their view type from each object's getViewType. onCreateViewHolder checks the
 * three ITEM_ footer types first, so an item type equal to one of them would get a footer holder.
 */
public class RecyleViewAdapterLoadMoreReBuildV1 extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        AdapterConstant {
    /**
     * Read at bind time. When it is null, content rows are made clickable but get no listener, and
     * rows bound earlier keep whatever listener they had.
     */
    private OnItemClickListener itemClickListener;
    /**
     * Handed to a new NewApiBaseV1 on every load.
     */
    private JSONConverter jsonConverter;
    /**
     * Parameters shared by every load. loadMoreData writes offset and limit into this same map, so
     * after a load it holds the last values sent, and compare sees them.
     */
    protected LinkedHashMap<String, String> para;
    protected AddRequestTag addRequestTag;
    protected String methodName;

    /**
     * Gets onStartLoad when a request starts, and onLoadFinish(false, 0, null) on an error or an
     * empty page, or onLoadFinish(true, pageSize, json) after a page is added.
     */
    protected OnloadDataCallbackV1 loadDataCallback;

    /**
     * A snapshot of the list, taken the first time filter is called; pages loaded later are added
     * to it. Later filters always run against this snapshot.
     */
    private ArrayList<VegaMediaObject> mOriginal_ListObject;// no change in
    // filter
    protected ArrayList<VegaMediaObject> listObject;
    /**
     * True while another page may exist, which keeps the loading footer counted. A short page, an
     * empty page or an error sets it false.
     */
    protected boolean canLoadMore = true;
    /**
     * Page size: sent as the limit, and any page smaller than this ends paging.
     */
    protected int numberItemLoadperpage = 20;
    protected Context ctx;
    /**
     * Set in onStartRequest and cleared when the request fails, finishes or reloadContent runs.
     * While it is true, loadMoreData returns at once, so repeated binds of the footer don't start
     * parallel loads.
     */
    private boolean requestInProgress = false;
    /**
     * Passed to each request as its dataName.
     */
    protected String dataName = "data";
    /**
     * When true, content rows are given MATCH_PARENT width as they are created.
     */
    private boolean listVertical = false;

    protected DisplayImageOptions options;

    /**
     * Applied only to content rows as each holder is created, so changing them later leaves rows
     * already created as they are.
     */
    private int marginItemLeft = 0;
    private int marginItemRight = 0;
    private int marginItemTop = 0;
    private int marginItemBottom = 0;
    private boolean reservedFlag = false;
    private boolean showProgressIndicator = true;
    private boolean showWarningNoData = true;
    private boolean showErrorWhenLoadingFail = true;

    /**
     * Any value not above 0, such as the initial -1, makes the stub use the adapter's default
     * layout.
     */
    private int loadingLayoutId = -1;
    private int noDataLayoutId = -1;
    private int loadErrorLayoutId = -1;
    /**
     * Each initializer runs once per footer holder, in its constructor, on the view found by the
     * holder's id.
     */
    private InitCustomLayout loadingLayoutInitializer;
    private InitCustomLayout noDataLayoutInitializer;
    private InitCustomLayout loadErrorLayoutInitializer;

    private String noDataMessage;
    private String loadingMessage;
    private String loadDataErrorMessage;
    /**
     * With canLoadMore false, this turns the footer into the error row; the error row is counted
     * only when showErrorWhenLoadingFail is also true.
     */
    private boolean loadError = false;
    private JsonParserV1 jsonParser;
    /**
     * When false, loadMoreData adds no offset or limit, and para is sent as given.
     */
    private boolean haveLimitOffset = true;
    /**
     * When it reports no data, a no-data footer is counted even though items are present, as long
     * as no page is pending and no error is shown.
     */
    private IsNoData noDataChecker;
    /**
     * When set, replaces the default offset, which is the number of items loaded so far.
     */
    private GetOffsetValue offsetValueProvider;
    private boolean needCacheRequest = true;
    private int paddingLRLoadingIndicator = 0;
    private int paddingTBLoadingIndicator = 0;
    /**
     * Tag of the last request sent. It stays set after that request ends, and reloadContent
     * cancels by it.
     */
    private String currentRequestTag;
    private Drawable progressDrawable;

    /**
     * Static, so it is shared by all instances. It is used only when no progressDrawable was set
     * on the adapter.
     */
    public static Drawable drawableLoadingDefault;
    /**
     * The footer view types reuse string resource ids as their values.
     */
    public static final int ITEM_LOADING = R.string.type_loading;
    public static final int ITEM_NO_DATA = R.string.type_no_data;
    public static final int ITEM_LOAD_ERROR = R.string.type_error_when_loading;

    public int currentPosition = -1;

    public static interface GetOffsetValue {
        public int getOffsetValue();
    }

    public static interface IsNoData {
        public boolean isNodata();
    }

    public RecyleViewAdapterLoadMoreReBuildV1(Context ctx) {
        setUp(ctx, null);
    }

    public RecyleViewAdapterLoadMoreReBuildV1(Context ctx,
                                              ArrayList<VegaMediaObject> listObject) {
        setUp(ctx, listObject);

    }

    /**
     * A non-null list is stored as is, not copied, so the caller and the adapter share it.
     */
    private void setUp(Context ctx, ArrayList<VegaMediaObject> listObject) {
        if (listObject == null) {
            this.listObject = new ArrayList<VegaMediaObject>();
        } else {
            this.listObject = listObject;
        }
        this.ctx = ctx;
        this.options = ImageLoaderUtil.genDisplayImageOptions(
                R.drawable.drawable_plate_holder, ctx);
        // This reads resources through ctx, so it must run after ctx is assigned.
        loadDefaultMargins();
    }


    /**
     * Turning this off stops new offset and limit values being added, but keys written by earlier
     * loads stay in para.
     */
    public RecyleViewAdapterLoadMoreReBuildV1 setHaveLimitOffset(
            boolean haveLimitOffset) {
        this.haveLimitOffset = haveLimitOffset;
        return this;
    }

    public RecyleViewAdapterLoadMoreReBuildV1 setShowProgressIndicator(
            boolean showProgressIndicator) {
        this.showProgressIndicator = showProgressIndicator;
        return this;
    }

    public RecyleViewAdapterLoadMoreReBuildV1 setShowWarningNodata(
            boolean showWarningNoData) {
        this.showWarningNoData = showWarningNoData;
        return this;
    }

    public RecyleViewAdapterLoadMoreReBuildV1 setProgessDrawable(
            Drawable progressDrawable) {
        this.progressDrawable = progressDrawable;
        return this;
    }

    public RecyleViewAdapterLoadMoreReBuildV1 setShowErrorWhenloadingFail(
            boolean showErrorWhenLoadingFail) {
        this.showErrorWhenLoadingFail = showErrorWhenLoadingFail;
        return this;
    }

    public RecyleViewAdapterLoadMoreReBuildV1 setNoDataMessage(String noData) {
        this.noDataMessage = noData;
        return this;
    }

    public RecyleViewAdapterLoadMoreReBuildV1 setLoadingMessage(String loading) {
        this.loadingMessage = loading;
        return this;
    }

    public RecyleViewAdapterLoadMoreReBuildV1 setLoadDataErrorMessage(
            String loadDataError) {
        this.loadDataErrorMessage = loadDataError;
        return this;
    }

    public RecyleViewAdapterLoadMoreReBuildV1 setJsonParer(
            JsonParserV1 jsonParser) {
        this.jsonParser = jsonParser;
        return this;
    }

    /**
     * Passed to each request as needCache.
     */
    public RecyleViewAdapterLoadMoreReBuildV1 setNeedCacheRequest(
            boolean needCache) {
        this.needCacheRequest = needCache;
        return this;
    }

    public RecyleViewAdapterLoadMoreReBuildV1 setGetOffsetValue(
            GetOffsetValue getOffsetValue) {
        this.offsetValueProvider = getOffsetValue;
        return this;
    }

    public RecyleViewAdapterLoadMoreReBuildV1 setIsNoDataCheck(IsNoData check) {
        this.noDataChecker = check;
        return this;
    }

    private void loadDefaultMargins() {
        marginItemLeft = ctx.getResources().getDimensionPixelSize(
                R.dimen.padding_standart_small);
        marginItemRight = ctx.getResources().getDimensionPixelSize(
                R.dimen.padding_standart_small);
        marginItemTop = ctx.getResources().getDimensionPixelSize(
                R.dimen.padding_standart_small);
        marginItemBottom = ctx.getResources().getDimensionPixelSize(
                R.dimen.padding_standart_small);
    }

    public RecyleViewAdapterLoadMoreReBuildV1 setMarginItemLeft(int margin) {
        this.marginItemLeft = margin;
        return this;
    }

    public RecyleViewAdapterLoadMoreReBuildV1 setMarginItemRight(int margin) {
        this.marginItemRight = margin;
        return this;
    }

    public RecyleViewAdapterLoadMoreReBuildV1 setMarginItemTop(int margin) {
        this.marginItemTop = margin;
        return this;
    }

    public RecyleViewAdapterLoadMoreReBuildV1 setMarginItemBottom(int margin) {
        this.marginItemBottom = margin;
        return this;
    }

    public RecyleViewAdapterLoadMoreReBuildV1 setPaddingTBLoadingIndicator(
            int padding) {
        this.paddingTBLoadingIndicator = padding;
        return this;
    }

    public RecyleViewAdapterLoadMoreReBuildV1 setPaddingLRLoadingIndicator(
            int padding) {
        this.paddingLRLoadingIndicator = padding;
        return this;
    }

    public void setMarginItemAll(int margin) {
        marginItemLeft = margin;
        marginItemRight = margin;
        marginItemTop = margin;
        marginItemBottom = margin;
    }

    public RecyleViewAdapterLoadMoreReBuildV1 setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        return this;
    }

    /**
     * Only the flag is set. The caller must notify the adapter for the footer to change.
     */
    public RecyleViewAdapterLoadMoreReBuildV1 setIsLoadError(boolean isLoadError) {
        loadError = isLoadError;
        return this;
    }

    /**
     * Affects the next request's limit and the short-page check.
     */
    public RecyleViewAdapterLoadMoreReBuildV1 setItemLoadPerPage(int num) {
        this.numberItemLoadperpage = num;
        return this;
    }

    /**
     * While the method is empty, loadMoreData does nothing, so the loading footer stays without
     * starting a request.
     */
    public RecyleViewAdapterLoadMoreReBuildV1 setMethod(String methodName) {
        this.methodName = methodName;
        return this;
    }

    public RecyleViewAdapterLoadMoreReBuildV1 setDataFieldName(String dataName) {
        this.dataName = dataName;
        return this;
    }

    public RecyleViewAdapterLoadMoreReBuildV1 setAddRequestTag(
            AddRequestTag addRequestTag) {
        this.addRequestTag = addRequestTag;
        return this;
    }

    public AddRequestTag getAddRequestTag() {
        return addRequestTag;
    }

    public RecyleViewAdapterLoadMoreReBuildV1 setPara(
            LinkedHashMap<String, String> para) {
        this.para = para;
        return this;
    }

    public RecyleViewAdapterLoadMoreReBuildV1 setJsonConverter(
            JSONConverter jsonConverter) {
        this.jsonConverter = jsonConverter;
        return this;
    }

    public void setLoadDataListener(OnloadDataCallbackV1 loadDataListener) {
        loadDataCallback = loadDataListener;
    }

    /**
     * Any exception, such as an index past the end at the footer position, yields null.
     */
    public VegaMediaObject getObject(int position) {
        VegaMediaObject vegaObj = null;
        try {
            vegaObj = listObject.get(position);
        } catch (Exception e) {
        }
        return vegaObj;
    }

    public ArrayList<VegaMediaObject> getListObject() {
        return listObject;
    }

    /**
     * A null argument is ignored and nothing is notified.
     */
    public void addListObject(ArrayList<VegaMediaObject> newObjects) {
        if (newObjects != null) {
            if (listObject == null) {
                listObject = new ArrayList<VegaMediaObject>();
            }
            // The new items follow the old ones, before the footer. A footer that no longer counts
            // (the no-data row of a list that was empty) is removed from after them.
            int count = getItemCount();
            listObject.addAll(newObjects);

            this.notifyItemRangeInserted(listObject.size() - newObjects.size(), newObjects.size());
            // Example: an empty list with the no-data row and canLoadMore false counts 1. After 3
            // items are added it counts 3, which is less than 1 + 3, so position 3, where the old
            // no-data row now sits, is removed.
            if (getItemCount() < count + newObjects.size()) {
                this.notifyItemRemoved(getItemCount());
            }

        }
    }

    public void addObject(VegaMediaObject object) {
        if (listObject == null) {
            listObject = new ArrayList<VegaMediaObject>();
        }
        // The new item goes after the old ones, and a footer moves down by one. A footer that no
        // longer counts (the no-data row of a list that was empty) is removed.
        int count = getItemCount();
        listObject.add(object);
        this.notifyItemInserted(listObject.size() - 1);
        // Example: an empty list showing only the no-data row counts 1; after one item it still
        // counts 1, so the stale row at position 1 is removed.
        if (getItemCount() == count) {
            this.notifyItemRemoved(getItemCount());
        }
    }

    /**
     * An index outside the list returns null and notifies nothing.
     */
    public VegaMediaObject removeItem(int index) {
        VegaMediaObject vobj = null;
        if (listObject != null && index >= 0 && index < listObject.size()) {
            vobj = listObject.remove(index);
            this.notifyItemRemoved(index);
        }
        return vobj;
    }

    @Override
    public int getItemCount() {
        // Example: 20 items with canLoadMore true count 21, the last being the loading footer.
        // With no more pages and no error they count 20. An empty list with the warning shown
        // counts 1.
        if (canLoadMore || (showErrorWhenLoadingFail && loadError)) {
            return listObject.size() + 1;
        } else {
            if (listObject.size() == 0 && showWarningNoData) {
                return listObject.size() + 1;
            } else {
                if (noDataChecker != null && noDataChecker.isNodata()) {
                    return listObject.size() + 1;
                } else {
                    return listObject.size();
                }
            }
        }
    }

    /**
     * Counts the items only, without the footer.
     */
    public int getRealItemCount() {
        return listObject.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer, when getItemCount counts one, is the last adapter position, just after the
        // items, so its type depends on the paging flags rather than on an item.
        if (position == listObject.size()) {
            if (canLoadMore) {
                return ITEM_LOADING;
            } else if (loadError) {
                return ITEM_LOAD_ERROR;
            } else {
                if (listObject.size() == 0) {
                    return ITEM_NO_DATA;
                } else {
                    if (noDataChecker != null && noDataChecker.isNodata()) {
                        return ITEM_NO_DATA;
                    }
                }
            }
        }

        // A position with no object makes getViewType throw, and the row falls back to the loading
        // type.
        int type = 0;
        try {
            VegaMediaObject vegaobj = getObject(position);
            type = vegaobj.getViewType();
        } catch (Exception e) {
            e.printStackTrace();
            type = ITEM_LOADING;
        }

        return type;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                 final int position) {

        // Binding the loading footer is what starts the next page, so scrolling it into view
        // drives paging.
        if (getItemViewType(position) == ITEM_LOADING) {
            ViewLoadingHolder vhLoadMore = (ViewLoadingHolder) holder;
            if (showProgressIndicator) {
                vhLoadMore.viewLoading.setVisibility(View.VISIBLE);
            } else {
                vhLoadMore.viewLoading.setVisibility(View.GONE);
            }
            loadMoreData();
        } else if (getItemViewType(position) == ITEM_NO_DATA) {
            ViewNoDatHolder vhNoData = (ViewNoDatHolder) holder;
            if (showWarningNoData) {
                vhNoData.viewNoData.setVisibility(View.VISIBLE);
            } else {
                vhNoData.viewNoData.setVisibility(View.GONE);
            }

        } else if (getItemViewType(position) == ITEM_LOAD_ERROR) {
            final ViewLoadErrorHolder vhDataError = (ViewLoadErrorHolder) holder;
            vhDataError.viewLoadError.setClickable(true);
            // A tap on the error row re-enables paging and rebinds the row, which now reads as the
            // loading footer and calls loadMoreData again.
            vhDataError.viewLoadError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    canLoadMore = true;
                    loadError = false;
                    notifyItemChanged(vhDataError.getAdapterPosition());
                }
            });

            if (showErrorWhenLoadingFail) {
                vhDataError.viewLoadError.setVisibility(View.VISIBLE);
            } else {
                vhDataError.viewLoadError.setVisibility(View.GONE);
            }
        } else {
            // Height goes back to WRAP_CONTENT because onCreateViewHolder may have set a measured
            // height while the list was empty.
            BaseViewHolder contentHolder = (BaseViewHolder) holder;
            ((RecyclerView.LayoutParams) contentHolder.itemView
                    .getLayoutParams()).height = RecyclerView.LayoutParams.WRAP_CONTENT;
            contentHolder.itemView.setClickable(true);
            contentHolder.bindView(getObject(position));
            if (itemClickListener != null) {
                contentHolder.itemView
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The holder's current adapter position, so rows that moved up
                                // after a removal without a rebind report where they are now.
                                itemClickListener.onClick(holder, holder.getAdapterPosition());
                            }
                        });
            }
        }
    }

    /**
     * Footer rows take the full width of a staggered grid, not a single column. With other layout
     * managers nothing changes.
     */
    private void makeFullSpan(View view) {
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)
            ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams())
                    .setFullSpan(true);
    }

    /**
     * The last adapter position is the footer only while a footer is counted, so the listeners
     * read it before they change the paging flags.
     */
    protected int getIndexOfItemLoadMore() {
        return getItemCount() - 1;
    }

    /**
     * The holder comes from the first item of that type that returns one. If no loaded item has
     * the type, the result is null.
     */
    protected BaseViewHolder<?> getViewHolderForType(int type, ViewGroup parent) {
        for (VegaMediaObject obj : listObject) {
            if (obj.getViewType() == type) {
                if (obj.getViewItemViewHolder(type, parent) != null) {
                    return obj.getViewItemViewHolder(type, parent);
                }
            }
        }
        return null;
    }

    /**
     * Returns the first positive layout id from an item of that type, or 0 when none has one.
     */
    protected int getItemLayoutIdForType(int type) {
        for (VegaMediaObject obj : listObject) {
            if (obj.getViewType() == type) {
                if (obj.getItemLayoutId(type) > 0) {
                    return obj.getItemLayoutId(type);
                }
            }
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        // Each footer type inflates a shell layout whose ViewStub takes either the custom layout
        // or a default one.
        if (viewType == ITEM_LOADING) {
            View root = LayoutInflater.from(ctx)
                    .inflate(R.layout.base_recycleview_item_loading, parent,
                            false);
            ViewStub viewStub = (ViewStub) root
                    .findViewById(R.id.view_stub_loading);

            // When a loading message is set, the custom layout must contain tv_text_des for the
            // message to show.
            viewStub.setLayoutResource(loadingLayoutId > 0 ? loadingLayoutId
                    : R.layout.view_loading_indicator_item);
            viewStub.inflate();

            if (progressDrawable != null) {
                ((ProgressBar) root.findViewById(R.id.progressbar_loading))
                        .setIndeterminateDrawable(progressDrawable);
            } else {
                if (drawableLoadingDefault != null) {
                    ((ProgressBar) root.findViewById(R.id.progressbar_loading))
                            .setIndeterminateDrawable(drawableLoadingDefault);
                }
            }

            if (!TextUtils.isEmpty(loadingMessage) && root.findViewById(R.id.tv_text_des) != null && root.findViewById(R.id.tv_text_des) instanceof TextView) {
                ((TextView) root.findViewById(R.id.tv_text_des)).setText(loadingMessage);
            }

            // Padding is applied only if either value is positive, so the shell keeps its own
            // padding by default.
            if (paddingLRLoadingIndicator > 0 || paddingTBLoadingIndicator > 0) {
                root.setPadding(paddingLRLoadingIndicator, paddingTBLoadingIndicator, paddingLRLoadingIndicator, paddingTBLoadingIndicator);
            }

            ViewLoadingHolder loadingHodler = new ViewLoadingHolder(root);
            makeFullSpan(root);
            return loadingHodler;
        } else if (viewType == ITEM_NO_DATA) {
            View root = LayoutInflater.from(ctx)
                    .inflate(R.layout.base_recycleview_item_nodata, parent,
                            false);
            ViewStub viewStub = (ViewStub) root
                    .findViewById(R.id.view_stub_no_data);

            viewStub.setLayoutResource(noDataLayoutId > 0 ? noDataLayoutId
                    : R.layout.view_no_data_warning);
            viewStub.inflate();
            if (!TextUtils.isEmpty(noDataMessage) && root.findViewById(R.id.tv_no_data) != null && root.findViewById(R.id.tv_no_data) instanceof TextView) {
                ((TextView) root.findViewById(R.id.tv_no_data)).setText(noDataMessage);
            }

            ViewNoDatHolder noDataHolder = new ViewNoDatHolder(root);
            makeFullSpan(root);
            return noDataHolder;

        } else if (viewType == ITEM_LOAD_ERROR) {
            View root = LayoutInflater.from(ctx)
                    .inflate(R.layout.base_recycleview_item_load_error, parent, false);
            ViewStub viewStub = (ViewStub) root.findViewById(R.id.view_stub_load_data_error);

            viewStub.setLayoutResource(loadErrorLayoutId > 0 ? loadErrorLayoutId
                    : R.layout.view_load_data_error);
            viewStub.inflate();
            if (!TextUtils.isEmpty(loadDataErrorMessage) && root.findViewById(R.id.tv_load_data_error) != null && root.findViewById(R.id.tv_load_data_error) instanceof TextView) {
                ((TextView) root.findViewById(R.id.tv_load_data_error)).setText(loadDataErrorMessage);
            }

            ViewLoadErrorHolder loadErrorHolder = new ViewLoadErrorHolder(root);
            makeFullSpan(root);
            return loadErrorHolder;
        }

        View root = LayoutInflater
                .from(ctx)
                .inflate(R.layout.base_recycle_item_content, parent, false);
        try {
            ViewStub viewStub = (ViewStub) root.findViewById(R.id.view_stub);
            // With layout id 0, ViewStub.inflate throws IllegalArgumentException. It is caught
            // here, and the row keeps the empty shell.
            int layoutId = getItemLayoutIdForType(viewType);
            viewStub.setLayoutResource(layoutId);
            viewStub.inflate();
        } catch (java.lang.IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) root
                .getLayoutParams();
        // With no real items the row uses the shell's measured height instead of WRAP_CONTENT.
        // onBindViewHolder sets WRAP_CONTENT again when an item is bound.
        if (getRealItemCount() == 0) {
            layoutParams.height = root.getMeasuredHeight();
        } else {
            layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
        }

        if (listVertical) {
            layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
        }

        layoutParams.setMargins(marginItemLeft, marginItemTop, marginItemRight,
                marginItemBottom);
        root.setLayoutParams(layoutParams);

        // The inflated shell is passed as the parent for the item's holder, and the holder is
        // linked back to this adapter.
        BaseViewHolder<?> contentHolder = this.getViewHolderForType(viewType,
                (ViewGroup) root);
        contentHolder.setRecycleAdapter(this);
        return contentHolder;
    }


    /**
     * Builds one request for the next page. The listener updates the list, the paging flags and
     * the footer notifications in a fixed order.
     */
    public synchronized void loadMoreData() {

        if (requestInProgress) {
            return;
        }

        if (TextUtils.isEmpty(methodName)) {
            return;
        }

        // The page parameter named listObject shadows the adapter field, so the field is reached
        // through the qualified this.
        ListObjectRequestListenerV1 listener = new ListObjectRequestListenerV1() {

            @Override
            public void onStartRequest() {
                requestInProgress = true;
                if (loadDataCallback != null) {
                    loadDataCallback.onStartLoad();
                }
            }

            @Override
            public void onRequestError(String mes) {
                // Read before the flags change. With 20 items and paging on, the index is 20. If
                // the error row is shown, the count stays 21 and row 20 changes. If not, the count
                // drops to 20 and row 20 is removed.
                int index = getIndexOfItemLoadMore();
                requestInProgress = false;
                canLoadMore = false;
                loadError = true;
                // The footer turns into the error row, or goes when errors are not shown.
                if (getItemCount() > index) {
                    notifyItemChanged(index);
                } else {
                    notifyItemRemoved(index);
                }
                if (loadDataCallback != null) {
                    loadDataCallback.onLoadFinish(false, 0, null);
                }
            }

            @Override
            public void onFinshRequestListObject(boolean success,
                                                 String error, ArrayList<VegaObject> listObject, VegaJsonV1 vegaJson) {

                // Treated the same as the end of the data: paging stops, and loadError records
                // only a failed request. After an empty but successful page, the footer becomes
                // the no-data row if the list is empty and the warning is shown, or else it is
                // removed.
                if (!success || listObject == null || listObject.size() <= 0) {
                    int index = getIndexOfItemLoadMore();
                    canLoadMore = false;
                    loadError = !success;
                    if (getItemCount() > index) {
                        notifyItemChanged(index);
                    } else {
                        notifyItemRemoved(index);
                    }
                    if (loadDataCallback != null) {
                        loadDataCallback.onLoadFinish(false, 0, null);
                    }
                } else {
                    if (RecyleViewAdapterLoadMoreReBuildV1.this.listObject == null) {
                        RecyleViewAdapterLoadMoreReBuildV1.this.listObject = new ArrayList<VegaMediaObject>();
                    }

                    int index = getIndexOfItemLoadMore();
                    // Example: with a page size of 20 and 7 items arriving after 20, paging stops.
                    // The count becomes 27, row 20 changes, and 6 rows (21 to 26) are inserted
                    // with no footer.
                    if (listObject.size() < numberItemLoadperpage) {
                        canLoadMore = false;
                    }
                    for (int i = 0, n = listObject.size(); i < n; i++) {
                        RecyleViewAdapterLoadMoreReBuildV1.this.listObject
                                .add((VegaMediaObject) listObject.get(i));
                        // Filtered or not, every loaded item is kept for the next filter.
                        if (mOriginal_ListObject != null) {
                            mOriginal_ListObject.add((VegaMediaObject) listObject.get(i));
                        }
                    }
                    // The old footer row becomes the first new item and the rows after it are
                    // new. For example, with 20 items, row 20 changes and rows 21 to 40 (the
                    // footer last) are inserted after 20 more arrive.
                    notifyItemChanged(index);
                    notifyItemRangeInserted(index + 1, getItemCount() - index - 1);
                    if (loadDataCallback != null) {
                        loadDataCallback.onLoadFinish(true,
                                listObject.size(), vegaJson);
                    }
                }
                // Cleared after the notifications on every path, so a bind made during them can't
                // start a second load.
                requestInProgress = false;

            }

        };

        // A new request object is built for each page. Only its tag is kept, for cancelling.
        NewApiBaseV1 request = new NewApiBaseV1(methodName, jsonConverter, ctx, addRequestTag);

        LinkedHashMap<String, String> param = getParamForRequest();

        if (haveLimitOffset) {
            // Offset and limit are written into para itself and replace any values from earlier
            // pages.
            param.put(getOffsetName(), String.valueOf(getOffsetValue()));
            param.put(getLimitName(), String.valueOf(getLimitValue()));
        }

        request.paras = param;

        request.dataName = dataName;
        request.parser = jsonParser;
        request.needCache = needCacheRequest;
        // The tag is taken before loadListObject runs, so reloadContent can cancel even a request
        // that has not started yet.
        currentRequestTag = request.getRequestTag();
        request.loadListObject(listener);
    }

    /**
     * Returns null once no request is pending, even though the last tag is still stored.
     */
    public String gettagCurrentRequestLoadMore() {
        return requestInProgress ? currentRequestTag : null;
    }

    /**
     * Creates and keeps the map on first use, so the returned map is the field itself, not a copy.
     */
    protected LinkedHashMap<String, String> getParamForRequest() {
        if (this.para == null) {
            this.para = new LinkedHashMap<String, String>();
        }
        return para;
    }

    protected String getOffsetName() {
        return "offset";
    }

    /**
     * Example: after 40 items are loaded and a filter leaves 5, the offset is 40, so the next page
     * continues after the 40th item.
     */
    protected int getOffsetValue() {
        // Items filtered out are counted too.
        return offsetValueProvider != null ? offsetValueProvider
                .getOffsetValue() : (mOriginal_ListObject != null ? mOriginal_ListObject.size()
                : listObject.size());
    }

    protected String getLimitName() {
        return "limit";
    }

    protected int getLimitValue() {
        return numberItemLoadperpage;
    }

    public void setIemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setIdLayoutLoadingIndicator(int layoutId,
                                            InitCustomLayout initLayout) {
        loadingLayoutId = layoutId;
        loadingLayoutInitializer = initLayout;
    }

    public void setIdLayoutNoData(int layoutId, InitCustomLayout initLayout) {
        noDataLayoutId = layoutId;
        noDataLayoutInitializer = initLayout;
    }

    public void setLayoutLoadDataError(int layoutId,
                                       InitCustomLayout initLayout) {
        loadErrorLayoutId = layoutId;
        loadErrorLayoutInitializer = initLayout;
    }

    public void setIsListVertical(boolean isListVertical) {
        listVertical = isListVertical;
    }

    /**
     * Each footer holder finds its inner view by id and passes it to the matching initializer, if
     * one is set.
     */
    public class ViewLoadingHolder extends RecyclerView.ViewHolder {
        public View viewLoading;

        public ViewLoadingHolder(View view) {
            super(view);
            viewLoading = view.findViewById(R.id.view_loading);
            if (loadingLayoutInitializer != null) {
                loadingLayoutInitializer.initLayout(viewLoading);
            }
        }
    }

    public class ViewNoDatHolder extends RecyclerView.ViewHolder {
        public View viewNoData;

        public ViewNoDatHolder(View view) {
            super(view);
            viewNoData = view.findViewById(R.id.view_no_data);
            if (noDataLayoutInitializer != null) {
                noDataLayoutInitializer.initLayout(viewNoData);
            }
        }
    }

    public class ViewLoadErrorHolder extends RecyclerView.ViewHolder {
        public View viewLoadError;

        public ViewLoadErrorHolder(View view) {
            super(view);
            viewLoadError = view.findViewById(R.id.view_load_data_error);
            if (loadErrorLayoutInitializer != null) {
                loadErrorLayoutInitializer.initLayout(viewLoadError);
            }
        }
    }

    /**
     * Cancels the pending page, empties the list, clears the last load error and restarts paging
     * from offset 0 at the next footer bind.
     */
    public void reloadContent() {
        // The tag is empty until the first load, so nothing is cancelled before then.
        if (!TextUtils.isEmpty(currentRequestTag)) {
            RequestUtil.getInstant().cancelRequest(currentRequestTag);
        }
        // A cancelled request never answers, so it no longer blocks the next load.
        requestInProgress = false;
        // Clearing the list in place also empties a list the caller passed to the constructor.
        listObject.clear();
        // The next filter takes its copy from the reloaded pages.
        mOriginal_ListObject = null;
        canLoadMore = true;
        loadError = false;
        // With an empty list and paging on, the count is 1 and the loading footer binds, which
        // requests offset 0.
        notifyDataSetChanged();
    }

    public static interface InitCustomLayout {
        public void initLayout(View layout);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only content rows get the attach and detach callbacks; footer holders are skipped.
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).onAttachedToWindow();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).onDetachedFromWindown();
        }
    }

    public static interface OnItemClickListener {
        public void onClick(RecyclerView.ViewHolder holder, int postion);
    }

    public static interface AdapterFilter {
        ArrayList<VegaMediaObject> filter(String keyword,
                                          ArrayList<VegaMediaObject> listObject);
    }

    /**
     * The filter always gets the full snapshot, so a new keyword never narrows an earlier result.
     */
    public void filter(AdapterFilter filter, String keyword) {
        if (listObject != null) {
            // The snapshot is taken once, and pages loaded after that are added to it as well as
            // to the current filtered list.
            if (mOriginal_ListObject == null) {
                mOriginal_ListObject = new ArrayList<>();
                mOriginal_ListObject.addAll(listObject);
            }
            // The filter must return a list, not null, because getItemCount and the load listener
            // use listObject directly.
            listObject = filter.filter(keyword, mOriginal_ListObject);
            notifyDataSetChanged();
        }
    }

    public boolean isLoadingData() {
        return requestInProgress;
    }

    public boolean canLoadMore() {
        return canLoadMore;
    }

    /**
     * Two adapters match when their method name and current para produce the same GET URL. Offset
     * and limit from past loads are part of para.
     */
    public boolean compare(RecyleViewAdapterLoadMoreReBuildV1 adt) {
        String thisUrl = VegaRequest.genGetUrl(methodName, para);
        String compareUrl = VegaRequest.genGetUrl(adt.methodName, adt.para);
        return thisUrl.equals(compareUrl);
    }
}
