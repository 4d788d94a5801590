/*
 * Shows the clip results for one keyword in a staggered grid whose column count comes from a
 * resource. It loads pages from the "media/" endpoint with a load-more adapter and reports in a
 * header text whether the last load found anything. The keyword comes from the "keyword" argument
 * when the view is set up, or from search() when the parent results page runs a new query.
 */
package vn.com.mimenix.video.cliptonghop.search;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewStub;
import android.widget.TextView;

import java.util.LinkedHashMap;

import vn.com.mimenix.projectbase.adapter.EndlessListViewAdapter;
import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.model.VideoObject;

public class FragmentSearchVideo extends SearchTabFragmentBase{

    private String keyword;
    private TextView resultText;
    private RecyclerView listView;
    private EndlessListViewAdapter.OnloadDataCallback loadCallback = new EndlessListViewAdapter.OnloadDataCallback() {
        @Override
        public void onStartLoad() {

        }

        @Override
        public void onLoadFinish(boolean anyNewData, int itemCount, VegaJson header) {
            // The message uses the keyword field as it is when loading finishes, so it matches the
            // most recent search.
            if (anyNewData) {
                resultText.setText("KẾT QUẢ TÌM KIẾM: " + keyword);
            } else {
                resultText.setText("Không tìm thấy video nào phù hợp với từ khóa: " + keyword);
            }
        }
    };
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycleview;
    }

    @Override
    protected void initViewObject() {
        listView = (RecyclerView) root.findViewById(R.id.list_data);
        // The header is inflated into the stub first, because txtResultSearch only exists after
        // that.
        ViewStub stub = (ViewStub) root.findViewById(R.id.stub_top_content);
        stub.setLayoutResource(R.layout.searchview_header);
        stub.inflate();
        resultText = (TextView) root.findViewById(R.id.txtResultSearch);
        Bundle bundleData = this.getArguments();
        // Without a keyword argument nothing is requested until search() supplies one.
        if ((bundleData != null) && (bundleData.getString("keyword") != null)) {
            this.keyword = bundleData.getString("keyword");
            loadResults();
        }
    }

    @Override
    public void search(String query) {
        this.keyword = query;
        loadResults();
    }

    private void loadResults() {
        LinkedHashMap<String, String> paras = new LinkedHashMap<>();
        paras.put("type", "search");
        paras.put("typecontent", "clip");
        paras.put("keyword", keyword);
        // The layout manager is replaced on every load, with the column count taken from the
        // num_collum_listview resource.
        listView.setLayoutManager(new StaggeredGridLayoutManager(getResources().getInteger(R.integer.num_collum_listview), StaggeredGridLayoutManager.VERTICAL));

        // A new adapter per query makes paging start over for the new keyword.
        RecyleViewAdapterLoadMoreReBuild adapter = new RecyleViewAdapterLoadMoreReBuild<>(getActivity());
        adapter.setPara(paras)
                .setMethod("media/")
                .setAddRequestTag(this)
                .setClassLoadMoreType(VideoObject.class)
                .setItemViewTypeMoreType(R.string.type_category)
                .setShowWarningNodata(false)
                .setMarginItemAll(0);
        adapter.setLoadDataListener(loadCallback);

        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }else{
            // Later queries swap adapters with true so the views of the previous result set are
            // removed and recycled.
            listView.swapAdapter(adapter,true);
        }
    }
}
