/*
 * Feeds a RecyclerView from a list of VegaMediaObject items, each of which supplies its own view
 * type, layout id and view holder, and appends one footer row that is a loading, load-error or
 * no-data row depending on the adapter's flags. Binding the loading footer calls loadMoreData,
 * which sends a paged request through NewApiBase with the stored parameters plus offset and limit.
 * The request's listener appends the page, turns canLoadMore off on a short or empty page, sets
 * the error flag on failure, and notifies the footer and inserted rows. setMethod has to be called
 * before the footer is bound, because an empty methodName makes loadMoreData send nothing. filter
 * replaces listObject with a filtered view of a kept full copy, and reloadContent cancels the
 * pending request and starts again from an empty list.
 */
package vn.com.mimenix.projectbase.adapter;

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
import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.projectbase.network.JsonParser;
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.VegaRequest;
import vn.com.mimenix.projectbase.network.api.AddRequestTag;
import vn.com.mimenix.projectbase.network.api.ListObjectRequestListener;
import vn.com.mimenix.projectbase.network.api.NewApiBase;
import vn.com.mimenix.projectbase.network.api.RequestUtil;
import vn.com.mimenix.projectbase.util.ImageLoaderUtil;

/**
 * T is the item type a loaded page yields; listObject holds VegaMediaObject, so pages of T and
 * items of other subtypes can sit in the same list.
 */
public class RecyleViewAdapterLoadMoreReBuild<T extends VegaMediaObject> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements AdapterConstant {
	/**
	 * Footer view types. getItemViewType returns one of them only for the position just after the
	 * items, and onCreateViewHolder and onBindViewHolder test for them before treating a type as
	 * an item type.
	 */
	public static final int ITEM_LOADING = R.string.type_loading, ITEM_NO_DATA = R.string.type_no_data,
			ITEM_LOAD_ERROR = R.string.type_error_when_loading;
	/**
	 * Shared by all instances; the loading footer's progress bar uses it only when no drawable was
	 * set with setProgessDrawable.
	 */
	public static Drawable drawableLoadingDefault;
	/**
	 * Handed to NewApiBase with every request as the item type for the page.
	 */
	private Class<T> modelClass;
	/**
	 * While methodName is null or empty, loadMoreData sends nothing; dataName is handed to the
	 * request as its data field name, "data" unless set.
	 */
	protected String methodName, dataName = "data";
	/**
	 * While true, getItemCount adds a footer and getItemViewType makes it the loading row, whose
	 * bind starts the next page load; it starts true so that the first bind loads page one.
	 */
	protected boolean canLoadMore = true;

	/**
	 * Used both as the limit parameter and as the full-page size: a page with fewer items than
	 * this turns canLoadMore off.
	 */
	protected int numberItemLoadperpage = 20;
	protected AddRequestTag addRequestTag;

	/**
	 * Set true only when the request reports its start, and false when it finishes, fails or is
	 * cancelled by reloadContent; loadMoreData does nothing while it is true.
	 */
	private boolean loadingData = false;
	/**
	 * The same map gets the offset and limit entries on each load, so after a load it holds the
	 * last values, and compare sees them too.
	 */
	protected LinkedHashMap<String, String> para;
	/**
	 * The items shown, in order, without the footer; after a filter it is the filtered list, and
	 * loaded pages are appended to it.
	 */
	protected ArrayList<VegaMediaObject> listObject;
	private Drawable progressDrawable;
	protected DisplayImageOptions options;

	/**
	 * Pixel margins around each content row, applied in onCreateViewHolder; initDimensions sets
	 * all four from the same dimension resource.
	 */
	private int marginItemLeft = 0, marginItemRight = 0, marginItemTop = 0, marginItemBottom = 0;

	private OnItemClickListener itemClickListener;

	/**
	 * When set and reporting no data, a no-data footer is counted even with items present and
	 * nothing else asking for a footer.
	 */
	private IsNoData noDataChecker;

	private boolean unusedFlag = false, showProgressIndicator = true, showNoDataWarning = true,
			showLoadErrorWhenFailed = true;

	private String noDataMessage, loadingMessage, loadErrorMessage;
	private InitCustomLayout loadingLayoutInitializer;
	private InitCustomLayout noDataLayoutInitializer;
	private InitCustomLayout loadErrorLayoutInitializer;
	/**
	 * Any value not above 0 keeps the default stub layout for that footer kind.
	 */
	private int loadingLayoutId = -1, noDataLayoutId = -1, loadErrorLayoutId = -1;

	/**
	 * Set by a failed request and cleared by a retry tap or reloadContent; while it is set and
	 * canLoadMore is false, the footer is the error row.
	 */
	private boolean loadErrorOccurred = false;
	/**
	 * Applied to the loading footer only when at least one is above 0, as left/right and
	 * top/bottom padding.
	 */
	private int loadingIndicatorPaddingLR = 0, loadingIndicatorPaddingTB = 0;
	private GetOffsetValue offsetValueProvider;
	private JsonParser<T> jsonParser;
	/**
	 * haveLimitOffset adds the offset and limit parameters to each request; needCacheRequest is
	 * passed on as the request's cache flag.
	 */
	private boolean haveLimitOffset = true, needCacheRequest = true;
	protected Context ctx;
	protected EndlessListViewAdapter.OnloadDataCallback loadDataCallback;
	/**
	 * Tag of the last request sent, kept so that reloadContent can cancel it.
	 */
	private String requestTag;
	/**
	 * 0 keeps each loaded item's own view type; any other value is stamped on every item of each
	 * loaded page.
	 */
	private int loadMoreViewType;

	/**
	 * Null until the first filter call; after that, it is the unfiltered list that offsets are
	 * counted from.
	 */
	private ArrayList<VegaMediaObject> originalListObject;

	public int currentPosition = -1;
	private boolean fullWidthItem = false;

	public RecyleViewAdapterLoadMoreReBuild(Context context) {
		init(context, null);
	}

	public RecyleViewAdapterLoadMoreReBuild(Context context, ArrayList<VegaMediaObject> listObject) {
		init(context, listObject);
	}

	/**
	 * The given list is kept, not copied, so the adapter and the caller share it; ctx is stored
	 * before initDimensions because that method reads resources through it.
	 */
	private void init(Context context, ArrayList<VegaMediaObject> listObject) {
		this.listObject = listObject == null ? new ArrayList<VegaMediaObject>() : listObject;
		this.ctx = context;
		this.options = ImageLoaderUtil.genDisplayImageOptions(R.drawable.drawable_plate_holder, context);
		initDimensions();
	}

	public RecyleViewAdapterLoadMoreReBuild<T> setHaveLimitOffset(boolean isHaveLimitOffset) {
		this.haveLimitOffset = isHaveLimitOffset;
		return this;
	}

	public RecyleViewAdapterLoadMoreReBuild<T> setShowProgressIndicator(boolean isShowProgressIndicator) {
		this.showProgressIndicator = isShowProgressIndicator;
		return this;
	}

	public RecyleViewAdapterLoadMoreReBuild<T> setShowWarningNodata(boolean isShowNoDataWarning) {
		this.showNoDataWarning = isShowNoDataWarning;
		return this;
	}

	public RecyleViewAdapterLoadMoreReBuild<T> setProgessDrawable(Drawable progessDrawable) {
		this.progressDrawable = progessDrawable;
		return this;
	}

	public RecyleViewAdapterLoadMoreReBuild<T> setShowErrorWhenloadingFail(boolean isShowErrorWhenloadingFail) {
		this.showLoadErrorWhenFailed = isShowErrorWhenloadingFail;
		return this;
	}

	public RecyleViewAdapterLoadMoreReBuild<T> setNoDataMessage(String noDataMessage) {
		this.noDataMessage = noDataMessage;
		return this;
	}

	public RecyleViewAdapterLoadMoreReBuild<T> setLoadingMessage(String loadingMessage) {
		this.loadingMessage = loadingMessage;
		return this;
	}

	public RecyleViewAdapterLoadMoreReBuild<T> setLoadDataErrorMessage(String loadErrorMessage) {
		this.loadErrorMessage = loadErrorMessage;
		return this;
	}

	public RecyleViewAdapterLoadMoreReBuild<T> setJsonParer(JsonParser<T> jsonParser) {
		this.jsonParser = jsonParser;
		return this;
	}

	public RecyleViewAdapterLoadMoreReBuild<T> setNeedCacheRequest(boolean needCacheRequest) {
		this.needCacheRequest = needCacheRequest;
		return this;
	}

	public RecyleViewAdapterLoadMoreReBuild<T> setGetOffsetValue(GetOffsetValue offsetValueProvider) {
		this.offsetValueProvider = offsetValueProvider;
		return this;
	}

	public RecyleViewAdapterLoadMoreReBuild<T> setIsNoDataCheck(RecyleViewAdapterLoadMoreReBuild.IsNoData noDataChecker) {
		this.noDataChecker = noDataChecker;
		return this;
	}

	private void initDimensions() {
		marginItemLeft = ctx.getResources().getDimensionPixelSize(R.dimen.padding_standart_small);
		marginItemRight = ctx.getResources().getDimensionPixelSize(R.dimen.padding_standart_small);
		marginItemTop = ctx.getResources().getDimensionPixelSize(R.dimen.padding_standart_small);
		marginItemBottom = ctx.getResources().getDimensionPixelSize(R.dimen.padding_standart_small);
	}

	public RecyleViewAdapterLoadMoreReBuild<T> setMarginItemLeft(int marginItemLeft) {
		this.marginItemLeft = marginItemLeft;
		return this;
	}

	public RecyleViewAdapterLoadMoreReBuild<T> setMarginItemRight(int marginItemRight) {
		this.marginItemRight = marginItemRight;
		return this;
	}

	public RecyleViewAdapterLoadMoreReBuild<T> setMarginItemTop(int marginItemTop) {
		this.marginItemTop = marginItemTop;
		return this;
	}

	public RecyleViewAdapterLoadMoreReBuild<T> setMarginItemBottom(int marginItemBottom) {
		this.marginItemBottom = marginItemBottom;
		return this;
	}

	public RecyleViewAdapterLoadMoreReBuild<T> setPaddingTBLoadingIndicator(int paddingTBLoadingIndicator) {
		this.loadingIndicatorPaddingTB = paddingTBLoadingIndicator;
		return this;
	}

	public RecyleViewAdapterLoadMoreReBuild<T> setPaddingLRLoadingIndicator(int paddingLRLoadingIndicator) {
		this.loadingIndicatorPaddingLR = paddingLRLoadingIndicator;
		return this;
	}

	/**
	 * Unlike the other margin setters it returns nothing, so it can only end a setter chain.
	 */
	public void setMarginItemAll(int margin) {
		this.marginItemLeft = margin;
		this.marginItemRight = margin;
		this.marginItemTop = margin;
		this.marginItemBottom = margin;
	}

	public RecyleViewAdapterLoadMoreReBuild<T> setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		return this;
	}

	public RecyleViewAdapterLoadMoreReBuild<T> setItemLoadPerPage(int numberPerPageLoad) {
		this.numberItemLoadperpage = numberPerPageLoad;
		return this;
	}

	public RecyleViewAdapterLoadMoreReBuild<T> setMethod(String methodName) {
		this.methodName = methodName;
		return this;
	}

	public RecyleViewAdapterLoadMoreReBuild<T> setDataFieldName(String dataFieldName) {
		this.dataName = dataFieldName;
		return this;
	}

	public RecyleViewAdapterLoadMoreReBuild<T> setAddRequestTag(AddRequestTag addRequestTag) {
		this.addRequestTag = addRequestTag;
		return this;
	}

	public AddRequestTag getAddRequestTag() {
		return addRequestTag;
	}

	public RecyleViewAdapterLoadMoreReBuild<T> setPara(LinkedHashMap<String, String> para) {
		this.para = para;
		return this;
	}

	public RecyleViewAdapterLoadMoreReBuild<T> setClassLoadMoreType(Class<T> modelClass) {
		this.modelClass = modelClass;
		return this;
	}

	public RecyleViewAdapterLoadMoreReBuild<T> setItemViewTypeMoreType(int viewTypeMoreItem) {
		this.loadMoreViewType = viewTypeMoreItem;
		return this;
	}

	public void setLoadDataListener(final EndlessListViewAdapter.OnloadDataCallback callback) {
		this.loadDataCallback = callback;
	}

	/**
	 * Any failed lookup, such as an index at the footer's position past the items, gives null
	 * instead of an exception.
	 */
	public VegaMediaObject getObject(int position) {
		VegaMediaObject object = null;
		try {
			object = listObject.get(position);
		} catch (Exception e) {
		}
		return object;
	}

	public ArrayList<VegaMediaObject> getListObject() {
		return listObject;
	}

	public void addListObject(ArrayList<VegaMediaObject> listobject) {
		if (listobject != null) {
			if (this.listObject == null) {
				this.listObject = new ArrayList<VegaMediaObject>();
			}
			// The count is taken before adding, footer included, so the code can tell afterwards
			// whether the footer row went away.
			int count = getItemCount();
			this.listObject.addAll(listobject);
			// The new items follow the old ones, before the footer. A footer that no longer counts
			// (the no-data row of a list that was empty) is removed from after them.
			notifyItemRangeInserted(this.listObject.size() - listobject.size(), listobject.size());
			// Example: an empty list showing only the no-data row, with canLoadMore false, counts
			// 1; adding 3 items gives 3, which is less than 1 + 3, so position 3, where the footer
			// was, is removed.
			if (getItemCount() < count + listobject.size()) {
				notifyItemRemoved(getItemCount());
			}
		}
	}

	public VegaMediaObject removeItem(int position) {
		VegaMediaObject lastObject = null;
		// Out-of-range positions, including the footer's, change nothing and return null.
		if (listObject != null && position >= 0 && position < listObject.size()) {
			lastObject = listObject.remove(position);
			notifyItemRemoved(position);
		}
		return lastObject;
	}

	@Override
	public int getItemCount() {
		// One extra row is counted when a load is still possible, an error is to be shown, the
		// list is empty with the warning on, or the checker reports no data. Example: 40 items
		// with canLoadMore false and no error or checker give 40 rows; with canLoadMore true they
		// give 41.
		return canLoadMore || (showLoadErrorWhenFailed && loadErrorOccurred) || (listObject.size() == 0 && showNoDataWarning) ? listObject.size() + 1
				: (noDataChecker != null && noDataChecker.isNodata() ? listObject.size() + 1 : listObject.size());
	}

	/**
	 * Items only, without the footer.
	 */
	public int getRealItemCount() {
		return listObject.size();
	}

	@Override
	public int getItemViewType(int position) {
		// The footer, when getItemCount counts one, is the last position, just after the items. Its
		// type is chosen in order: loading, then error, then no data. The type constants are string
		// resource ids, so item view types from objects must not equal them.
		if (position == listObject.size()) {
			if (canLoadMore) {
				return ITEM_LOADING;
			} else if (loadErrorOccurred) {
				return ITEM_LOAD_ERROR;
			} else if (listObject.size() == 0) {
				return ITEM_NO_DATA;
			} else if (noDataChecker != null && noDataChecker.isNodata()) {
				return ITEM_NO_DATA;
			}
		}
		int viewTypeItem;
		// Item rows take their type from their object; if that fails, including the null getObject
		// gives past the end, the loading type is used.
		try {
			viewTypeItem = getObject(position).getViewType();
		} catch (Exception e) {
			e.printStackTrace();
			viewTypeItem = ITEM_LOADING;
		}
		return viewTypeItem;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		// Binding the loading footer is what requests the next page, so a page is asked for each
		// time that row is bound; loadMoreData ignores the call while a request is in flight.
		// getItemViewType is evaluated again in each branch.
		if (getItemViewType(position) == ITEM_LOADING) {
			ViewLoadingHolder viewHolderLoading = (ViewLoadingHolder) holder;
			if (showProgressIndicator) {
				viewHolderLoading.viewLoading.setVisibility(View.VISIBLE);
			} else {
				viewHolderLoading.viewLoading.setVisibility(View.GONE);
			}
			loadMoreData();
		} else if (getItemViewType(position) == ITEM_NO_DATA) {
			ViewNoDatHolder viewHolderNodata = (ViewNoDatHolder) holder;
			if (showNoDataWarning) {
				viewHolderNodata.viewNoData.setVisibility(View.VISIBLE);
			} else {
				viewHolderNodata.viewNoData.setVisibility(View.GONE);
			}
		} else if (getItemViewType(position) == ITEM_LOAD_ERROR) {
			final ViewLoadErrorHolder viewHolderLoadError = (ViewLoadErrorHolder) holder;
			viewHolderLoadError.viewLoadError.setClickable(true);
			// Tapping the error row turns the footer back into a loading row; rebinding it calls
			// loadMoreData, which asks again from the unchanged item count.
			viewHolderLoadError.viewLoadError.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					canLoadMore = true;
					loadErrorOccurred = false;
					notifyItemChanged(viewHolderLoadError.getAdapterPosition());
				}
			});
			if (showLoadErrorWhenFailed) {
				viewHolderLoadError.viewLoadError.setVisibility(View.VISIBLE);
			} else {
				viewHolderLoadError.viewLoadError.setVisibility(View.GONE);
			}
		} else {
			// Content rows reset their height to WRAP_CONTENT on every bind, replacing the
			// measured height onCreateViewHolder sets when the list was empty.
			BaseViewHolder baseHolder = (BaseViewHolder) holder;
			((RecyclerView.LayoutParams) baseHolder.itemView.getLayoutParams()).height = RecyclerView.LayoutParams.WRAP_CONTENT;
			baseHolder.itemView.setClickable(true);
			baseHolder.bindView(getObject(position));
			// The click listener is attached only if one is set at bind time.
			if (itemClickListener != null) {
				((BaseViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The holder's current adapter position is passed, so rows that moved up
						// after a removal without a rebind report where they are now.
						itemClickListener.onClick(holder, holder.getAdapterPosition());
					}
				});
			}
		}

	}

	/**
	 * Set view chiếm full chiều dài của recycleview. Không xử lý trường hợp có
	 * nhiều spancount.
	 */
	private void setFullSpan(View itemview) {
		// Other kinds of layout params are left unchanged.
		if (itemview.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
			StaggeredGridLayoutManager.LayoutParams stagParam = (StaggeredGridLayoutManager.LayoutParams) itemview
					.getLayoutParams();
			stagParam.setFullSpan(true);
		}
	}

	/**
	 * The last row; it is the footer only while getItemCount counts one, and the load listeners
	 * read it before they change the flags.
	 */
	protected int getIndexOfItemLoadMore() {
		return getItemCount() - 1;
	}

	protected BaseViewHolder<?> getViewHolderForType(int viewType, ViewGroup parent) {
		for (VegaMediaObject object : listObject) {
			// The first object whose view type matches and that builds a holder wins; for that
			// object getViewItemViewHolder runs twice and the second result is returned. The
			// result is null when no held object has the type.
			if (object.getViewType() == viewType && object.getViewItemViewHolder(viewType, parent) != null) {
				return object.getViewItemViewHolder(viewType, parent);
			}
		}
		return null;
	}

	protected int getItemLayoutIdForType(int viewType) {
		for (VegaMediaObject object : listObject) {
			// Takes the layout id from the first matching object that gives a positive id; the
			// result is 0 when none does.
			if (object.getViewType() == viewType && object.getItemLayoutId(viewType) > 0) {
				return object.getItemLayoutId(viewType);
			}
		}
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		// Each footer kind inflates a frame layout, fills its ViewStub with the custom layout id
		// if positive or else the default layout, and then spans all columns of a staggered grid.
		if (viewType == ITEM_LOADING) {
			View view = LayoutInflater.from(ctx).inflate(R.layout.base_recycleview_item_loading, parent, false);
			ViewStub stubLoading = (ViewStub) view.findViewById(R.id.view_stub_loading);
			stubLoading.setLayoutResource(loadingLayoutId > 0 ? loadingLayoutId : R.layout.view_loading_indicator_item);
			stubLoading.inflate();
			// The per-adapter drawable takes precedence over the shared static default; with
			// neither, the layout's own drawable stays.
			if (progressDrawable != null) {
				((ProgressBar) view.findViewById(R.id.progressbar_loading)).setIndeterminateDrawable(progressDrawable);
			} else if (drawableLoadingDefault != null) {
				((ProgressBar) view.findViewById(R.id.progressbar_loading)).setIndeterminateDrawable(drawableLoadingDefault);
			}
			// The message replaces the text only when it is non-empty and the inflated layout has
			// a TextView with that id; the same applies to the other two footers.
			if (!TextUtils.isEmpty(loadingMessage)) {
				if (view.findViewById(R.id.tv_text_des) != null && view.findViewById(R.id.tv_text_des) instanceof TextView) {
					((TextView) view.findViewById(R.id.tv_text_des)).setText(loadingMessage);
				}
			}
			if (this.loadingIndicatorPaddingLR > 0 || this.loadingIndicatorPaddingTB > 0) {
				view.setPadding(this.loadingIndicatorPaddingLR, this.loadingIndicatorPaddingTB, this.loadingIndicatorPaddingLR, this.loadingIndicatorPaddingTB);
			}
			holder = new ViewLoadingHolder(view);
			setFullSpan(view);
		} else if (viewType == ITEM_NO_DATA) {
			View view = LayoutInflater.from(ctx).inflate(R.layout.base_recycleview_item_nodata, parent, false);
			ViewStub stubNoData = (ViewStub) view.findViewById(R.id.view_stub_no_data);
			stubNoData.setLayoutResource(noDataLayoutId > 0 ? noDataLayoutId : R.layout.view_no_data_warning);
			stubNoData.inflate();
			if (!TextUtils.isEmpty(noDataMessage)) {
				if (view.findViewById(R.id.tv_no_data) != null && view.findViewById(R.id.tv_no_data) instanceof TextView) {
					((TextView) view.findViewById(R.id.tv_no_data)).setText(noDataMessage);
				}
			}
			holder = new ViewNoDatHolder(view);
			setFullSpan(view);
		} else if (viewType == ITEM_LOAD_ERROR) {
			View view = LayoutInflater.from(ctx).inflate(R.layout.base_recycleview_item_load_error, parent, false);
			ViewStub stubLoadErro = (ViewStub) view.findViewById(R.id.view_stub_load_data_error);
			stubLoadErro.setLayoutResource(loadErrorLayoutId > 0 ? loadErrorLayoutId : R.layout.view_load_data_error);
			stubLoadErro.inflate();
			if (!TextUtils.isEmpty(loadErrorMessage)) {
				if (view.findViewById(R.id.tv_load_data_error) != null && view.findViewById(R.id.tv_load_data_error) instanceof TextView) {
					((TextView) view.findViewById(R.id.tv_load_data_error)).setText(loadErrorMessage);
				}
			}
			holder = new ViewLoadErrorHolder(view);
			setFullSpan(view);
		} else {
			View view = LayoutInflater.from(ctx).inflate(R.layout.base_recycle_item_content, parent, false);
			// Exceptions from filling the stub, such as one for the 0 that getItemLayoutIdForType
			// returns when no object gives a layout, are logged, and the row keeps the bare frame.
			try {
				ViewStub stubItemContent = (ViewStub) view.findViewById(R.id.view_stub);
				stubItemContent.setLayoutResource(getItemLayoutIdForType(viewType));
				stubItemContent.inflate();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
			// With no real items, the height is taken from the view's measured height; otherwise
			// the row wraps its content.
			if (getRealItemCount() == 0) {
				lp.height = view.getMeasuredHeight();
			} else {
				lp.height = RecyclerView.LayoutParams.WRAP_CONTENT;
			}
			if (fullWidthItem) {
				lp.width = RecyclerView.LayoutParams.MATCH_PARENT;
			}
			lp.setMargins(marginItemLeft, marginItemTop, marginItemRight, marginItemBottom);
			view.setLayoutParams(lp);
			// The inflated frame is passed as the parent the object builds its holder on, and the
			// holder is then given this adapter.
			BaseViewHolder<?> viewHolderForType = getViewHolderForType(viewType, (ViewGroup) view);
			holder = viewHolderForType;
			viewHolderForType.setRecycleAdapter(this);
		}
		return holder;
	}

	/**
	 * synchronized covers only the check and the request setup; loadingData turns true later, in
	 * onStartRequest, so it blocks calls only from the moment the request reports its start.
	 */
	public synchronized void loadMoreData() {
		if (!loadingData && !TextUtils.isEmpty(methodName)) {
			ListObjectRequestListener listener = new ListObjectRequestListener<T>() {
				@Override
				public void onStartRequest() {
					loadingData = true;
					if (loadDataCallback != null) {
						loadDataCallback.onStartLoad();
					}
				}

				@Override
				public void onRequestError(String error) {
					// The footer index is read before the flags change. Example: with 40 items the
					// index is 40; with errors shown the count stays 41 and row 40 becomes the
					// error row, otherwise the count drops to 40 and row 40 is removed.
					int cacheIndexLoadmore = getIndexOfItemLoadMore();
					loadingData = false;
					canLoadMore = false;
					loadErrorOccurred = true;
					// The footer turns into the error row, or goes when errors are not shown.
					if (getItemCount() > cacheIndexLoadmore) {
						notifyItemChanged(cacheIndexLoadmore);
					} else {
						notifyItemRemoved(cacheIndexLoadmore);
					}
					if (loadDataCallback != null) {
						loadDataCallback.onLoadFinish(false, 0, null);
					}
				}

				@Override
				public void onFinshRequestListObject(boolean result,
						String strResultFromServer, ArrayList<T> listDataResult, VegaJson header) {
					// Only a successful, non-empty page is appended; a null or empty page ends
					// loading too, but marks an error only when result is false.
					if (result && listDataResult != null && listDataResult.size() > 0) {
						if (listObject == null) {
							listObject = new ArrayList<VegaMediaObject>();
						}
						int cacheIndexLoadmore = getIndexOfItemLoadMore();
						// A page shorter than the limit is taken as the last one; for example,
						// limit 20 with 15 items returned turns canLoadMore off.
						if (listDataResult.size() < numberItemLoadperpage) {
							canLoadMore = false;
						}
						if (loadMoreViewType != 0) {
							for (T object : listDataResult) {
								object.setViewType(loadMoreViewType);	
							}
						}
						listObject.addAll(listDataResult);
						// Filtered or not, every loaded page is kept for the next filter.
						if (originalListObject != null) {
							originalListObject.addAll(listDataResult);
						}
						// The old footer row becomes the first new item and the rows after it are
						// new, the footer (if it stays) last.
						notifyItemChanged(cacheIndexLoadmore);
						// Example: with 40 items, the footer at 40 and a full page of 20, the
						// count becomes 61; row 40 changes and rows 41 to 60 are inserted, 20
						// rows.
						notifyItemRangeInserted(cacheIndexLoadmore + 1, getItemCount() - cacheIndexLoadmore - 1);
						if (loadDataCallback != null) {
							loadDataCallback.onLoadFinish(true, listDataResult.size(), header);
						}
					} else {
						int cacheIndexLoadmore = getIndexOfItemLoadMore();
						canLoadMore = false;
						// An empty successful page is not an error: the footer becomes the no-data
						// row if getItemCount still counts it, and is removed otherwise.
						loadErrorOccurred = !result;
						if (getItemCount() > cacheIndexLoadmore) {
							notifyItemChanged(cacheIndexLoadmore);
						} else {
							notifyItemRemoved(cacheIndexLoadmore);
						}
						if (loadDataCallback != null) {
							loadDataCallback.onLoadFinish(false, 0, null);
						}
					}
					// Cleared on every finish, success or not, so the next footer bind can load
					// again.
					loadingData = false;
				}

			};
			// A new request object is built for each page, and its settings are copied from the
			// adapter at this moment.
			NewApiBase<T> apiBase = new NewApiBase<T>(methodName, modelClass, ctx,
					addRequestTag);
			// The stored map itself is used, so the offset and limit entries added below stay in
			// para.
			LinkedHashMap<String, String> para = getParamForRequest();
			if (haveLimitOffset) {
				// The keys come from getOffsetName and getLimitName, which subclasses can
				// override.
				para.put(getOffsetName(), String.valueOf(getOffsetValue()));
				para.put(getLimitName(), String.valueOf(getLimitValue()));
			}
			apiBase.paras = para;
			apiBase.listObjectRequestListener = listener;
			apiBase.dataName = dataName;
			apiBase.parser = jsonParser;
			apiBase.needCache = needCacheRequest;
			// The tag is read before sending, so that reloadContent can cancel this request.
			requestTag = apiBase.getRequestTag();
			apiBase.loadListObject();
		}
	}

	/**
	 * Returns the tag only while a request is in flight; otherwise it returns null.
	 */
	public String gettagCurrentRequestLoadMore() {
		return loadingData ? requestTag : null;
	}

	/**
	 * The map is created on first use and kept, so entries added to it carry over into later
	 * requests.
	 */
	protected LinkedHashMap<String, String> getParamForRequest() {
		if (para == null) {
			para = new LinkedHashMap<>();
		}
		return para;
	}

	protected String getOffsetName() {
		return "offset";
	}

	protected int getOffsetValue() {
		// By default the offset is the number of items already held, filtered out or not. With 40
		// items and the default limit, the request asks for offset=40 and limit=20.
		return offsetValueProvider != null ? offsetValueProvider.getOffsetValue()
				: (originalListObject != null ? originalListObject.size() : listObject.size());
	}

	protected String getLimitName() {
		return "limit";
	}

	protected int getLimitValue() {
		return numberItemLoadperpage;
	}

	public void setIemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * The initializer runs on the footer's inner view each time a loading holder is created; the
	 * two setters below work the same way for their footers.
	 */
	public void setIdLayoutLoadingIndicator(int loadingLayoutId,
			InitCustomLayout loadingLayoutInitializer) {
		this.loadingLayoutId = loadingLayoutId;
		this.loadingLayoutInitializer = loadingLayoutInitializer;
	}

	public void setIdLayoutNoData(int noDataLayoutId,
			InitCustomLayout noDataLayoutInitializer) {
		this.noDataLayoutId = noDataLayoutId;
		this.noDataLayoutInitializer = noDataLayoutInitializer;
	}

	public void setLayoutLoadDataError(int loadErrorLayoutId,
			InitCustomLayout loadErrorLayoutInitializer) {
		this.loadErrorLayoutId = loadErrorLayoutId;
		this.loadErrorLayoutInitializer = loadErrorLayoutInitializer;
	}

	/**
	 * true gives content rows MATCH_PARENT width, and it affects only rows created after the call.
	 */
	public void setIsListVertical(boolean isVertiCal) {
		fullWidthItem = isVertiCal;
	}

	public void reloadContent() {
		if(!TextUtils.isEmpty(requestTag)){
			RequestUtil.getInstant().cancelRequest(requestTag);	
		}
		// A cancelled request never answers, so it no longer blocks the next load.
		loadingData = false;
		listObject.clear();
		// The next filter takes its copy from the reloaded pages.
		originalListObject = null;
		canLoadMore = true;
		loadErrorOccurred = false;
		// The footer becomes the loading row again, and its bind starts the first page with an
		// offset of 0 unless an offset provider is set.
		notifyDataSetChanged();
	}

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		// Attach and detach are forwarded only to content holders; footer holders receive neither.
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

	public void filter(AdapterFilter filter, String filterText) {
		if (listObject != null) {
			// The unfiltered list is copied on the first call, and pages loaded later are added to
			// it. Every later filter runs on that list, and listObject is replaced by the result.
			if(originalListObject == null){
				originalListObject = new ArrayList<>();
				originalListObject.addAll(listObject);
			}
			// The filter gets the full list each time, so filters do not stack: a second call with
			// other text starts again from all items.
			listObject =  filter.filter(filterText, originalListObject);
			notifyDataSetChanged();
		}
	}

	/**
	 * The footer holders are inner classes, so each one reads the adapter's initializer when it is
	 * created; the initializer gets the view found by id, which is null if the layout lacks that
	 * id.
	 */
	public class ViewLoadingHolder extends RecyclerView.ViewHolder {
		public View viewLoading;

		public ViewLoadingHolder(View itemView) {
			super(itemView);
			ViewLoadingHolder.this.viewLoading = itemView.findViewById(R.id.view_loading);
			if (loadingLayoutInitializer != null) {
				loadingLayoutInitializer.initLayout(viewLoading);
			}
		}
	}

	public class ViewNoDatHolder extends RecyclerView.ViewHolder {
		public View viewNoData;

		public ViewNoDatHolder(View itemView) {
			super(itemView);
			ViewNoDatHolder.this.viewNoData = itemView.findViewById(R.id.view_no_data);
			if (noDataLayoutInitializer != null) {
				noDataLayoutInitializer.initLayout(viewNoData);
			}
		}
	}

	public class ViewLoadErrorHolder extends RecyclerView.ViewHolder {
		public View viewLoadError;

		public ViewLoadErrorHolder(View itemView) {
			super(itemView);
			ViewLoadErrorHolder.this.viewLoadError = itemView
					.findViewById(R.id.view_load_data_error);
			if (loadErrorLayoutInitializer != null) {
				loadErrorLayoutInitializer.initLayout(viewLoadError);
			}

		}
	}

	/**
	 * Receives the holder and its adapter position at tap time, which is RecyclerView.NO_POSITION
	 * if the row was removed in the meantime.
	 */
	public static interface OnItemClickListener {
		public void onClick(RecyclerView.ViewHolder holder, int position);
	}

	/**
	 * Lets the caller force a no-data footer even when the list is not empty; getItemCount and
	 * getItemViewType both check it.
	 */
	public static interface IsNoData {
		public boolean isNodata();
	}

	public boolean isLoadingData() {
		return loadingData;
	}

	public boolean canLoadMore() {
		return canLoadMore;
	}

	/**
	 * Called once per footer holder created, with the inner view of a loading, no-data or error
	 * footer.
	 */
	public interface InitCustomLayout {
		public void initLayout(View viewParent);
	}

	/**
	 * Two adapters compare equal when their method names and parameters build the same GET URL;
	 * because offset and limit are written into para on each load, adapters that have loaded to
	 * different pages can differ.
	 */
	public boolean compare(RecyleViewAdapterLoadMoreReBuild<?> other) {
		return VegaRequest.genGetUrl(methodName, para).equals(
				VegaRequest.genGetUrl(other.methodName, other.para));
	}

	/**
	 * When set, its value replaces the default offset, which is the held item count.
	 */
	public static interface GetOffsetValue {
		public int getOffsetValue();
	}
	
	/**
	 * Receives the full unfiltered list and returns the list to show; the result becomes
	 * listObject, which later pages are appended to.
	 */
	public interface AdapterFilter {
		ArrayList<VegaMediaObject> filter(String filterText, ArrayList<VegaMediaObject> listSource);
	}
}
