/*
 * Backs a ListView with pages of items fetched by method name, growing the list as the user
 * scrolls. getView starts a fetch when the list is still empty and uninitialized, or when the last
 * real item is shown while canLoadMore holds. loadData sends offset and limit, and the listener
 * appends each page, refreshes the list and reports to OnloadDataCallback. A trailing loading row
 * is added while paging is possible, except for grids. The with* setters belong before the list
 * first asks for views, since that first getView can already send a request.
 */
package vn.com.mimenix.projectbase.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import vn.com.mimenix.projectbase.ActivitiBase;
import vn.com.mimenix.projectbase.R;
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.api.AddRequestTag;
import vn.com.mimenix.projectbase.network.api.ListObjectRequestListener;
import vn.com.mimenix.projectbase.network.api.NewApiBase;

public abstract class EndlessListViewAdapter<T> extends BaseAdapter {

    /**
     * View types: 0 marks the loading row after the items, 1 a real item.
     */
    protected static final int TOTAL_TYPE = 2;
    protected static final int TYPE_ITEM = 1;
    protected static final int TYPE_LOADMORE = 0;
    private AddRequestTag requestTag;

    /**
     * callback khi trạng thái load data
     * Callback về status load data
     */
    public static interface OnloadDataCallback {
        public void onStartLoad();

        public void onLoadFinish(boolean success, int countItem,
                                 VegaJson json);
    }

    /**
     * Callback về status load data
     */
    protected OnloadDataCallback loadDataCallback;

    public void withLoadDataCallback(OnloadDataCallback loadDataCallback) {
        this.loadDataCallback = loadDataCallback;
    }

    /**
     * A null list becomes an empty one; otherwise the caller's list is kept by reference, and
     * later pages are appended to it.
     */
    public void withData(ArrayList<T> objs) {
        listObject = objs;
        if (listObject == null) {
            listObject = new ArrayList<T>();
        }
    }

    public void withParas(LinkedHashMap<String, String> para) {
        this.para = para;
    }

    public void setIsGridView(boolean isGrid) {
        isGridAdapter = isGrid;
    }

    public void withNumberItemPerpage(int numberItemLoadperpage) {
        this.numberItemLoadperpage = numberItemLoadperpage;
    }

    public void setCanLoadMore(boolean canLoadmore) {
        canLoadMore = canLoadmore;
    }

    /**
     * While false, the next getView on an empty list starts the first load.
     */
    public void setIsInit(boolean isInit) {
        this.isInit = isInit;
    }

    public void withNameData(String name){
        dataName = name;
    }

    public void withAddRequestTag(AddRequestTag addRequestTag) {
        requestTag = addRequestTag;
    }

    protected boolean canLoadMore = true;
    /**
     * While load from online, num item per page
     */
    protected int numberItemLoadperpage = 20;

    protected ArrayList<T> listObject;
    private boolean loading = false;
    protected boolean isGridAdapter = false;
    protected String dataName = "data";

    protected Context ctx;
    protected DisplayImageOptions options;
    protected String methodName;
    protected LayoutInflater mInflater;
    protected LinkedHashMap<String, String> para;
    /**
     * check xem đã thực hiện load data lần đầu chưa
     */
    private boolean isInit;

    private Class<T> itemClass;

    static class LoadMoreTag {}

    public EndlessListViewAdapter(Context context, String methodName, Class<T> itemClass) {
        super();
        listObject = new ArrayList<T>();
        isInit = false;
        ctx = context;
        this.methodName = methodName;
        this.itemClass = itemClass;
        para = new LinkedHashMap<String, String>();
        // Without a method name nothing can be fetched, so paging is off and the adapter counts as
        // initialized; getCount then shows only the given items.
        if (TextUtils.isEmpty(methodName)) {
            canLoadMore = false;
            isInit = true;
        }
    }

    protected Context getContext() {
        return ctx;
    }

    /**
     * Add object và notify adapter change, nếu không muốn notify thì gọi list
     * obj và thự hiện listobj.add
     */
    public void addObject(T obj) {
        listObject.add(obj);
        notifyDataSetChanged();
    }

    /**
     * Matches by reference (==), removes only the first match and does not call
     * notifyDataSetChanged.
     */
    public void remove(T obj) {
        int coutn = listObject.size();
        for (int i = 0; i < coutn; i++) {
            if (listObject.get(i) == obj) {
                listObject.remove(i);
                break;
            }
        }
    }

    public void addObject(T obj, int index) {
        // The index is clamped to [0, size]. For example, with 3 items an index of 7 appends at 3,
        // and -2 inserts at 0.
        if (index < 0) {
            index = 0; // Defensive
        }
        if (index >= listObject.size()) {
            index = listObject.size();
        }
        listObject.add(index, obj);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position < getRealCount() ? TYPE_ITEM : TYPE_LOADMORE;
    }

    @Override
    public int getViewTypeCount() {
        // Two types while a loading row can still appear, one once paging has ended after
        // initialization.
        return canLoadMore || !isInit ? TOTAL_TYPE : TOTAL_TYPE - 1;
    }

    @Override
    public int getCount() {
        // An empty, uninitialized adapter reports one row, the loading row, whose getView starts
        // the first load. Otherwise 20 items with canLoadMore in list mode give 21 rows; in grid
        // mode, or once paging ends, they give 20.
        if (listObject.size() == 0 && !isInit) {
            return 1;
        } else {
            return canLoadMore && !isGridAdapter ? getRealCount() + 1 : getRealCount();
        }
    }

    private void updateProgress(boolean isUpdate, long startTime) {
        // The action bar spinner is shown only when a grid adapter starts loading; every other
        // call hides it. Nothing happens unless the context is an ActivitiBase.
        if (isGridAdapter && isUpdate && ctx instanceof ActivitiBase) {
            ((ActivitiBase) ctx).showActionbarProgress(startTime);
        } else if (ctx instanceof ActivitiBase) {
            ((ActivitiBase) ctx).hideActionBarProgress(startTime);
        }
    }

    public int getRealCount() {
        return listObject == null ? 0 : listObject.size();
    }

    protected LinkedHashMap<String, String> getParamForRequest() {
        return para;
    }

    private void loadData() {
        if (!loading && !TextUtils.isEmpty(methodName)) {

            final long startTime = System.currentTimeMillis();
            ListObjectRequestListener listener = new ListObjectRequestListener<T>() {

                @Override
                public void onStartRequest() {
                    // loading is raised here and cleared on error or finish; loadData returns
                    // early while it is set.
                    loading = true;
                    updateProgress(true, startTime);
                    if (loadDataCallback != null) {
                        loadDataCallback.onStartLoad();
                    }
                }

                @Override
                public void onRequestError(String message) {
                    loading = false;
                    // A failed request ends paging, so the loading row disappears and no later
                    // getView asks again.
                    canLoadMore = false;
                    updateProgress(false, startTime);
                    if (loadDataCallback != null) {
                        loadDataCallback.onLoadFinish(false, 0, null);
                    }
                }

                @Override
                public void onFinshRequestListObject(boolean success, String message, ArrayList<T> resultData, VegaJson json) {
                    updateProgress(false, startTime);
                    // Only a successful, non-empty page is appended and counted; anything else
                    // reports failure with count 0 and no json.
                    if (success && resultData != null && resultData.size() > 0) {
                        if (listObject == null) {
                            listObject = new ArrayList<T>();
                        }
                        listObject.addAll(resultData);
                        notifyDataSetChanged();
                        if (loadDataCallback != null) {
                            loadDataCallback.onLoadFinish(true, resultData.size(),
                                    json);
                        }
                    } else {
                        if (loadDataCallback != null) {
                            loadDataCallback.onLoadFinish(false, 0,
                                    null);
                        }
                    }
                    // A page shorter than the page size is the last one.
                    if (resultData == null || resultData.size() < numberItemLoadperpage) {
                        // With 20 per page, a page of 13 ends paging, while a page of exactly 20
                        // allows one more request, which may come back empty.
                        canLoadMore = false;
                    }
                    loading = false;
                }
            };

            NewApiBase task = new NewApiBase<>(methodName, itemClass, ctx, requestTag);
            // By default this is the adapter's own para map, so the offset is overwritten on each
            // page: with 40 items loaded it is 40, and the limit keeps the first value put.
            LinkedHashMap<String, String> paras = getParamForRequest();
            // The offset follows the list on every page. A limit the caller already set is left
            // as it is.
            paras.put(getOffsetName(), String.valueOf(getOffsetValue()));

            if (!paras.containsKey(getLimitName())) {
                paras.put(getLimitName(), String.valueOf(getLimitValue()));
            }
            task.paras = paras;
            task.listObjectRequestListener = listener;
            task.dataName = dataName;
            task.loadListObject();
        }
    }

    /**
     * Subclasses can rename or recompute the paging parameters; the defaults are offset = items
     * loaded so far and limit = page size.
     */
    protected String getOffsetName(){
        return "offset";
    }

    protected int getOffsetValue(){
        return listObject.size();
    }

    protected String getLimitName(){
        return "limit";
    }

    protected int getLimitValue(){
        return numberItemLoadperpage;
    }

    /**
     * Returns the live list, not a copy; changes made to it need notifyDataSetChanged to show.
     */
    public ArrayList<T> getListdata() {
        return listObject;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mInflater == null) {
            mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // No more item and check init
        if ((getRealCount() == 0 && !isInit)
                // end list
                || (position == getRealCount() - 1 && canLoadMore)) {
            // Setting init first keeps the empty-list trigger from firing again. With 20 items and
            // paging on, showing position 19 requests the next page.
            isInit = true;
            loadData();
        }

        View view;
        // The loading row is inflated anew each time and tagged so it is never reused for an item;
        // in a grid it is hidden.
        if (getItemViewType(position) == TYPE_LOADMORE) {
            view = mInflater.inflate(R.layout.view_loading_indicator_item,
                    parent, false);
            view.setTag(new LoadMoreTag());
            if (isGridAdapter) {
                view.setVisibility(View.GONE);
            }
        } else {
            //kiểm tra xem convertview đang dc recycle là loading more ko
            if (convertView != null) {
                Object tag = convertView.getTag();
                // A recycled loading row cannot hold an item, so getItemView gets null and builds
                // a fresh view.
                if (tag != null && tag instanceof LoadMoreTag) {
                    convertView = null;
                }
            }
            view = getItemView(position, convertView, parent);
        }
        return view;
    }

    @Override
    public Object getItem(int position) {
        // The loading row's position has no item, so null is returned.
        if (position < getRealCount()) {
            return listObject.get(position);
        }
        return null;
    }

    public T getObject(int position) {
        if (position < getRealCount()) {
            return listObject.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    protected abstract View getItemView(int position, View convertView,
                                        ViewGroup parent);

}
