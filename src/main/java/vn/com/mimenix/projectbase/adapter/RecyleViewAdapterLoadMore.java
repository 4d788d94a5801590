/*
 * Shows a paged list in a RecyclerView, fetching items page by page from a named network method
 * and adding one footer row for loading, no-data or load-error states. The footer row is worked
 * out from the flags canLoadMore, hasLoadError and isLoading, together with the current item
 * count. Binding the loading footer calls loadMoreData, which sends a NewApiBase request with
 * offset and limit. The request listener then changes those flags and notifies the adapter, so the
 * footer changes or disappears. Subclasses supply the content layout, the view type count, the
 * inner holder and the binding. The method name, class type and paging options must be set before
 * the first loading footer binds, or no request is sent.
 */
package vn.com.mimenix.projectbase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import vn.com.mimenix.projectbase.R;
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.api.AddRequestTag;
import vn.com.mimenix.projectbase.network.api.ListObjectRequestListener;
import vn.com.mimenix.projectbase.network.api.NewApiBase;
import vn.com.mimenix.projectbase.util.ImageLoaderUtil;

/**
 * Content rows wrap a subclass holder inside a ViewContentHolder, whose layout holds a ViewStub
 * for the subclass layout. Footer rows use fixed wrapper layouts whose stubs take a custom or
 * default layout.
 */
public abstract class RecyleViewAdapterLoadMore<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdapterConstant {

    /**
     * Name of the request method; while it is null or empty, loadMoreData sends nothing, so the
     * loading footer stays on screen without fetching.
     */
    protected String methodName;
    /**
     * Starts true so that the first layout pass counts a loading footer and its binding fetches
     * the first page. It is cleared by a short page, an empty or failed response, or a request
     * error.
     */
    protected boolean canLoadMore = true;
    protected Context ctx;
    /**
     * Sent as the limit parameter; a page returning fewer items than this turns paging off.
     */
    protected int numberItemLoadperpage = 20;
    /**
     * The three footer view types take the ids of string resources, used only as distinct
     * integers; the content type is set separately in init.
     */
    private int loadingViewType;
    private int noDataViewType;
    private int loadErrorViewType;
    private int contentViewType;
    /**
     * Set in onStartRequest and cleared when a response or error arrives, so rebinding the loading
     * footer during a request does not start a second one.
     */
    private boolean isLoading = false;
    /**
     * Passed to the request as the name of the response field that holds the list.
     */
    protected String dataName = "data";
    private Class<T> classType;
    protected ArrayList<T> listObject;
    private boolean isListVertical = false;
    protected DisplayImageOptions options;
    private int marginLeft = 0;
    private int marginRight = 0;
    private int marginTop = 0;
    private int marginBottom = 0;
    /**
     * One map is reused for every request; offset and limit are written into it each time,
     * replacing the previous page's values.
     */
    protected LinkedHashMap<String, String> para;
    protected AddRequestTag addRequestTag;
    private boolean hasPendingLoad = false;
    private boolean showProgressIndicator = true;
    private boolean showWarningNoData = true;
    private String noDataMessage;
    private String loadingMessage;
    private String loadDataErrorMessage;
    private boolean showErrorWhenLoadingFail = true;
    protected EndlessListViewAdapter.OnloadDataCallback loadDataCallback;
    /**
     * -1 means use the default footer layout; only ids above zero replace it.
     */
    private int loadingLayoutId = -1;
    private int noDataLayoutId = -1;
    private int loadErrorLayoutId = -1;
    /**
     * Set by a failed request and cleared by a successful empty page, a click on the error row or
     * reloadContent.
     */
    private boolean hasLoadError = false;
    private InitCustomLayout loadingLayoutInitializer;
    private InitCustomLayout noDataLayoutInitializer;
    private InitCustomLayout loadErrorLayoutInitializer;
    private OnItemClickListener itemClickListener;

    protected RecyleViewAdapterLoadMore(Context context) {
        init(context, null);
    }

    protected RecyleViewAdapterLoadMore(Context context, ArrayList<T> listObject) {
        init(context, listObject);
    }

    /**
     * Runs from both constructors, so listObject is never null after construction.
     * getTotalViewType is called here, during superclass construction and before the subclass's
     * own field initializers run, so its result must not depend on subclass fields.
     */
    private void init(Context context, ArrayList<T> listObject) {
        this.listObject = listObject;
        if (this.listObject == null) {
            this.listObject = new ArrayList<>();
        }
        this.ctx = context;
        options = ImageLoaderUtil.genDisplayImageOptions(R.drawable.drawable_plate_holder, ctx);
        initMargins();
        loadingViewType = R.string.type_loading;
        noDataViewType = R.string.type_no_data;
        loadErrorViewType = R.string.type_error_when_loading;
        // For example, if getTotalViewType returns 3, every content row gets view type 2, and that
        // value is passed to getLayoutItemId and iniItemViewHolder.
        contentViewType = getTotalViewType() - 1;
    }

    public abstract int getTotalViewType();

    public abstract int getLayoutItemId(int viewType);

    public abstract RecyclerView.ViewHolder iniItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindView(RecyclerView.ViewHolder viewholder, int position);

    public RecyleViewAdapterLoadMore<T> setShowProgressIndicator(boolean showProgressIndicator) {
        this.showProgressIndicator = showProgressIndicator;
        return this;
    }

    public RecyleViewAdapterLoadMore<T> setShowWarningNodata(boolean showWarningNoData) {
        this.showWarningNoData = showWarningNoData;
        return this;
    }

    public RecyleViewAdapterLoadMore<T> setShowErrorWhenloadingFail(boolean showErrorWhenLoadingFail) {
        this.showErrorWhenLoadingFail = showErrorWhenLoadingFail;
        return this;
    }

    public RecyleViewAdapterLoadMore<T> setNoDataMessage(String noDataMessage) {
        this.noDataMessage = noDataMessage;
        return this;
    }

    public RecyleViewAdapterLoadMore<T> setLoadingMessage(String loadingMessage) {
        this.loadingMessage = loadingMessage;
        return this;
    }

    public RecyleViewAdapterLoadMore<T> setLoadDataErrorMessage(String loadDataErrorMessage) {
        this.loadDataErrorMessage = loadDataErrorMessage;
        return this;
    }

    private void initMargins() {
        // All four margins start at the same dimension resource. The setters below replace them,
        // but only content holders created afterwards use the new values.
        marginLeft = ctx.getResources().getDimensionPixelSize(R.dimen.padding_standart_small);
        marginRight = ctx.getResources().getDimensionPixelSize(R.dimen.padding_standart_small);
        marginTop = ctx.getResources().getDimensionPixelSize(R.dimen.padding_standart_small);
        marginBottom = ctx.getResources().getDimensionPixelSize(R.dimen.padding_standart_small);
    }

    public void setMarginItemLeft(int margin) {
        this.marginLeft = margin;
    }

    public void setMarginItemRight(int margin) {
        this.marginRight = margin;
    }

    public void setMarginItemTop(int margin) {
        this.marginTop = margin;
    }

    public void setMarginItemBottom(int margin) {
        this.marginBottom = margin;
    }

    /**
     * Sets all four sides at once, in pixels like the individual setters.
     */
    public void setMarginItemAll(int margin) {
        this.marginLeft = margin;
        this.marginRight = margin;
        this.marginTop = margin;
        this.marginBottom = margin;
    }

    public RecyleViewAdapterLoadMore<T> setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        return this;
    }

    public RecyleViewAdapterLoadMore<T> setItemLoadPerPage(int numberItemLoadperpage) {
        this.numberItemLoadperpage = numberItemLoadperpage;
        return this;
    }

    public RecyleViewAdapterLoadMore<T> setMethod(String methodName) {
        this.methodName = methodName;
        return this;
    }

    public RecyleViewAdapterLoadMore<T> setDataFieldName(String dataName) {
        this.dataName = dataName;
        return this;
    }

    public RecyleViewAdapterLoadMore<T> setAddRequestTag(AddRequestTag addRequestTag) {
        this.addRequestTag = addRequestTag;
        return this;
    }

    public RecyleViewAdapterLoadMore<T> setPara(LinkedHashMap<String, String> para) {
        this.para = para;
        return this;
    }

    public RecyleViewAdapterLoadMore<T> setClassType(Class<T> classType) {
        this.classType = classType;
        return this;
    }

    public void setLoadDataListener(EndlessListViewAdapter.OnloadDataCallback loadDataCallback) {
        this.loadDataCallback = loadDataCallback;
    }

    /**
     * Any index outside the list, such as the footer position equal to the size, gives null
     * instead of throwing, so callers must check for null.
     */
    public T getObject(int position) {
        T object = null;
        try {
            object = listObject.get(position);
        } catch (Exception e) {
            object = null;
        }
        return object;
    }

    public ArrayList<T> getListObject() {
        return listObject;
    }

    @Override
    public int getItemCount() {
        // One extra row is counted for the footer when paging is on, when an error is to be shown,
        // or when the list is empty and the no-data warning is on. Examples: 20 items with paging
        // on give 21; 0 items with paging off, no error and the warning on give 1; 5 items with
        // paging off and no error give 5.
        return (canLoadMore || (hasLoadError && showErrorWhenLoadingFail) || (listObject.size() == 0 && showWarningNoData)) ? listObject.size() + 1 : listObject.size();
    }

    /**
     * Counts only the loaded items and never a footer, unlike getItemCount.
     */
    public int getRealItemCount() {
        return listObject.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the row after the items can be a footer, and only while getItemCount counts one.
        // Loading wins over error and error wins over no-data, so a retry that sets canLoadMore
        // shows the spinner even if hasLoadError is still set.
        if (position == listObject.size()) {
            if (canLoadMore) {
                return loadingViewType;
            } else if (hasLoadError) {
                return loadErrorViewType;
            } else if (listObject.size() == 0) {
                return noDataViewType;
            }
        }

        return contentViewType;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Binding the loading footer is what starts the next fetch, so scrolling to the end of the
        // list loads the next page.
        if (getItemViewType(position) == loadingViewType) {
            ViewLoadingHolder loadingHolder = (ViewLoadingHolder) holder;
            if (showProgressIndicator) {
                loadingHolder.viewLoading.setVisibility(View.VISIBLE);
            } else {
                loadingHolder.viewLoading.setVisibility(View.GONE);
            }
            loadMoreData();
        } else if (getItemViewType(position) == noDataViewType) {
            ViewNoDatHolder noDataHolder = (ViewNoDatHolder) holder;
            if (showWarningNoData) {
                noDataHolder.viewNoData.setVisibility(View.VISIBLE);
            } else {
                noDataHolder.viewNoData.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == loadErrorViewType) {
            final ViewLoadErrorHolder loadErrorHolder = (ViewLoadErrorHolder) holder;
            // A click clears the error and turns paging on; the row count stays the same, so the
            // row is only changed. It then rebinds as the loading footer, which fetches again from
            // the current offset.
            loadErrorHolder.viewLoadError.setClickable(true);
            loadErrorHolder.viewLoadError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    canLoadMore = true;
                    hasLoadError = false;
                    notifyItemChanged(loadErrorHolder.getAdapterPosition());
                }
            });
            if (showErrorWhenLoadingFail) {
                loadErrorHolder.viewLoadError.setVisibility(View.VISIBLE);
            } else {
                loadErrorHolder.viewLoadError.setVisibility(View.GONE);
            }
        } else {
            ViewContentHolder contentHolder = (ViewContentHolder) holder;
            ((RecyclerView.LayoutParams) contentHolder.itemView.getLayoutParams()).height = RecyclerView.LayoutParams.WRAP_CONTENT;
            contentHolder.viewContent.setClickable(true);
            if (itemClickListener != null) {
                contentHolder.viewContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the position captured at this bind.
                        itemClickListener.onClick(holder, position);
                    }
                });
            }
            // The subclass binds into its own inner holder, not the wrapper holder that
            // RecyclerView sees.
            onBindView(contentHolder.itemHolder, position);
        }
    }

    /**
     * The footer is the last row, so this is the footer's index only while getItemCount counts
     * one; otherwise it is the last content row.
     */
    protected int getIndexOfItemLoadMore() {
        return getItemCount() - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == loadingViewType) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.base_recycleview_item_loading, parent, false);
            ViewStub stub = (ViewStub) view.findViewById(R.id.view_stub_loading);
            // The custom layout replaces the default only when its id is above zero; the stub must
            // be inflated before the message view can be found.
            stub.setLayoutResource(loadingLayoutId > 0 ? loadingLayoutId : R.layout.view_loading_indicator_item);
            stub.inflate();
            // The message is set only when it is non-empty and the inflated layout has a TextView
            // with that id; otherwise the layout's own text stays.
            if(!TextUtils.isEmpty(loadingMessage) && view.findViewById(R.id.tv_text_des) != null && view.findViewById(R.id.tv_text_des) instanceof TextView) {
                ((TextView)view.findViewById(R.id.tv_text_des)).setText(loadingMessage);
            }
            holder = new ViewLoadingHolder(view);
        } else if (viewType == noDataViewType) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.base_recycleview_item_nodata, parent, false);
            ViewStub stub = (ViewStub) view.findViewById(R.id.view_stub_no_data);
            stub.setLayoutResource(noDataLayoutId > 0 ? noDataLayoutId : R.layout.view_no_data_warning);
            stub.inflate();
            if(!TextUtils.isEmpty(noDataMessage) && view.findViewById(R.id.tv_no_data) != null && view.findViewById(R.id.tv_no_data) instanceof android.widget.TextView) {
                ((TextView)view.findViewById(R.id.tv_no_data)).setText(noDataMessage);
            }
            holder = new ViewNoDatHolder(view);
        } else if (viewType == loadErrorViewType) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.base_recycleview_item_load_error, parent, false);
            ViewStub stub = (ViewStub) view.findViewById(R.id.view_stub_load_data_error);
            stub.setLayoutResource(loadErrorLayoutId > 0 ? loadErrorLayoutId : R.layout.view_load_data_error);
            stub.inflate();
            if(!TextUtils.isEmpty(loadDataErrorMessage) && view.findViewById(R.id.tv_no_data) != null && view.findViewById(R.id.tv_no_data) instanceof android.widget.TextView) {
                ((TextView)view.findViewById(R.id.tv_no_data)).setText(loadDataErrorMessage);
            }
            holder = new ViewLoadErrorHolder(view);
        } else {
            // Content rows wrap the subclass layout: the wrapper's stub is filled with
            // getLayoutItemId for this view type.
            View view = LayoutInflater.from(ctx).inflate(R.layout.base_recycle_item_content, parent, false);
            ViewStub stub = (ViewStub) view.findViewById(R.id.view_stub);
            stub.setLayoutResource(getLayoutItemId(viewType));
            stub.inflate();
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            // While there are no real items yet, the row takes the parent's measured height;
            // onBindViewHolder later sets it back to wrap content.
            if (getRealItemCount() == 0) {
                layoutParams.height = parent.getMeasuredHeight();
            } else {
                layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            }
            if (isListVertical) {
                layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
            }
            // Margins are read when the holder is created, so later margin setters affect only new
            // holders.
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            view.setLayoutParams(layoutParams);
            final ViewContentHolder contentHolder = new ViewContentHolder(view);
            View viewContent = view.findViewById(R.id.view_content);
            viewContent.setClickable(true);
            if (itemClickListener != null) {
                viewContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemClickListener.onClick(contentHolder, viewType);
                    }
                });
            }
            // The subclass holder is built on the content container, and onBindView receives this
            // inner holder.
            contentHolder.itemHolder = iniItemViewHolder((ViewGroup) viewContent, viewType);
            holder = contentHolder;
        }
        return holder;
    }

    /**
     * The holders are inner classes so that their constructors can read the adapter's initializer
     * fields; each initializer gets the view found by its fixed id.
     */
    public class ViewLoadingHolder extends RecyclerView.ViewHolder {

        public View viewLoading;

        public ViewLoadingHolder(View itemView) {
            super(itemView);
            viewLoading = itemView.findViewById(R.id.view_loading);
            if (loadingLayoutInitializer != null) {
                loadingLayoutInitializer.initLayout(viewLoading);
            }
        }

    }

    public class ViewNoDatHolder extends RecyclerView.ViewHolder {

        public View viewNoData;

        public ViewNoDatHolder(View itemView) {
            super(itemView);
            viewNoData = itemView.findViewById(R.id.view_no_data);
            if (noDataLayoutInitializer != null) {
                noDataLayoutInitializer.initLayout(viewNoData);
            }
        }
    }

    public class ViewLoadErrorHolder extends RecyclerView.ViewHolder {

        public View viewLoadError;

        public ViewLoadErrorHolder(View itemView) {
            super(itemView);
            viewLoadError = itemView.findViewById(R.id.view_load_data_error);
            if (loadErrorLayoutInitializer != null) {
                loadErrorLayoutInitializer.initLayout(viewLoadError);
            }
        }
    }

    public class ViewContentHolder extends RecyclerView.ViewHolder {
        public View viewContent;
        public RecyclerView.ViewHolder itemHolder;
        public Object object;

        public ViewContentHolder(View itemView) {
            super(itemView);
            viewContent = itemView.findViewById(R.id.view_content);
        }
    }

    /**
     * Does nothing while a request is running or no method name is set. isLoading is set only in
     * onStartRequest, so the guard depends on that callback running before any second call.
     */
    public synchronized void loadMoreData() {
        if (!isLoading && !TextUtils.isEmpty(methodName)) {

            ListObjectRequestListener<T> listener = new ListObjectRequestListener<T>() {
                @Override
                public void onStartRequest() {
                    isLoading = true;
                    if (loadDataCallback != null) {
                        loadDataCallback.onStartLoad();
                    }
                }

                @Override
                public void onRequestError(String error) {
                    // Read the footer index before changing the flags, because getItemCount
                    // depends on them. With 20 items and paging on, this is 20, and afterwards the
                    // row at 20 turns into the error row, or goes when errors are not shown.
                    int indexOfItemLoadMore = getIndexOfItemLoadMore();
                    isLoading = false;
                    canLoadMore = false;
                    hasLoadError = true;
                    if (getItemCount() > indexOfItemLoadMore) {
                        notifyItemChanged(indexOfItemLoadMore);
                    } else {
                        notifyItemRemoved(indexOfItemLoadMore);
                    }
                    if (loadDataCallback != null) {
                        loadDataCallback.onLoadFinish(false, 0, null);
                    }
                }

                @Override
                public void onFinshRequestListObject(boolean requestSuccess, String error, ArrayList<T> listObject, VegaJson data) {
                    // A failed, null or empty response ends paging; a successful empty page is not
                    // an error. Example: 20 items and an empty success make the index 20, then the
                    // count becomes 20, so row 20 is removed. With 0 items the no-data row stays
                    // and the row is changed instead.
                    if ((!requestSuccess || listObject == null || listObject.size() <= 0)) {
                        int indexOfItemLoadMore = getIndexOfItemLoadMore();
                        canLoadMore = false;
                        hasLoadError = requestSuccess ? false : true;
                        if (getItemCount() > indexOfItemLoadMore) {
                            notifyItemChanged(indexOfItemLoadMore);
                        } else {
                            notifyItemRemoved(indexOfItemLoadMore);
                        }
                        if (loadDataCallback != null) {
                            loadDataCallback.onLoadFinish(false, 0, null);
                        }

                    } else {
                        // A fresh list is created only when the adapter's list is null, before the
                        // new items are appended.
                        if (RecyleViewAdapterLoadMore.this.listObject == null) {
                            RecyleViewAdapterLoadMore.this.listObject = new ArrayList<T>();
                        }
                        int indexOfItemLoadMore = getIndexOfItemLoadMore();
                        // A short page is treated as the last one. For example, with a limit of 20
                        // and 7 returned items, paging turns off and no loading footer follows the
                        // new items.
                        if (listObject.size() < numberItemLoadperpage) {
                            canLoadMore = false;
                        }
                        RecyleViewAdapterLoadMore.this.listObject.addAll(listObject);
                        // The old footer position becomes the first new item, and the rows after
                        // it are new. With 20 old and 20 new items, row 20 is reported as changed
                        // and rows 21 to 40 (the footer last) as inserted.
                        notifyItemChanged(indexOfItemLoadMore);
                        notifyItemRangeInserted(indexOfItemLoadMore + 1, getItemCount() - indexOfItemLoadMore - 1);
                        if (loadDataCallback != null) {
                            loadDataCallback.onLoadFinish(true, listObject.size(), data);
                        }
                    }
                    // Cleared after both branches. onRequestError clears it on its own because
                    // that path does not come through here.
                    isLoading = false;
                }
            };

            // Each call builds a new request object with the current method, class type, context
            // and tag.
            NewApiBase<T> apiBase = new NewApiBase<T>(methodName, classType, ctx, addRequestTag);
            LinkedHashMap<String, String> para = getParamForRequest();
            // The offset is the current item count, so pages follow each other: after 40 items the
            // request asks for offset 40 with a limit of 20.
            para.put(getOffsetName(), String.valueOf(getOffsetValue()));
            para.put(getLimitName(), String.valueOf(getLimitValue()));
            apiBase.paras = para;
            apiBase.listObjectRequestListener = listener;
            apiBase.dataName = this.dataName;
            apiBase.loadListObject();
        }
    }

    /**
     * Returns the map stored in para itself, creating it on first use. So values set with setPara
     * are sent with every request, and offset and limit also end up in the caller's map.
     */
    protected LinkedHashMap<String, String> getParamForRequest() {
        if (para == null) {
            para = new LinkedHashMap<>();
        }
        return para;
    }

    /**
     * Subclasses can override the parameter names and values when a service pages by another
     * scheme.
     */
    protected String getOffsetName() {
        return "offset";
    }

    protected int getOffsetValue() {
        return listObject.size();
    }

    protected String getLimitName() {
        return "limit";
    }

    protected int getLimitValue() {
        return numberItemLoadperpage;
    }

    /**
     * Only content holders created or bound after this call get the click listener.
     */
    public void setIemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * The layout id replaces the default only when it is above zero. The initializer, if any, runs
     * in each new holder's constructor with the view found by id.
     */
    public void setIdLayoutLoadingIndicator(int loadingLayoutId, InitCustomLayout initializer) {
        this.loadingLayoutId = loadingLayoutId;
        loadingLayoutInitializer = initializer;
    }

    public void setIdLayoutNoData(int layoutWarningNoDataId, InitCustomLayout initializer) {
        this.noDataLayoutId = layoutWarningNoDataId;
        noDataLayoutInitializer = initializer;
    }

    public void setLayoutLoadDataError(int layoutWarningLoadDataError, InitCustomLayout initializer) {
        this.loadErrorLayoutId = layoutWarningLoadDataError;
        loadErrorLayoutInitializer = initializer;
    }

    /**
     * When true, content rows created afterwards fill the list's width.
     */
    public void setIsListVertical(boolean value) {
        this.isListVertical = value;
    }

    /**
     * Clears the items and the last load error and turns paging back on, so the footer binds as
     * loading and fetches from offset 0.
     */
    public void reloadContent() {
        listObject.clear();
        canLoadMore = true;
        hasLoadError = false;
        notifyDataSetChanged();
    }

    /**
     * Called once for each new footer holder, so a custom footer layout can be set up, for example
     * to fill in texts or attach listeners.
     */
    public interface InitCustomLayout {
        void initLayout(View customItemView);
    }

    /**
     * Receives the wrapper holder and an int supplied by the adapter.
     */
    public interface OnItemClickListener {
        void onClick(RecyclerView.ViewHolder viewHolder, int position);
    }
}
