/*
 * Shows the film results for one keyword in a two-column staggered grid, loading pages from the
 * "media/" endpoint with a load-more adapter. A header text reports whether the last load returned
 * items. The keyword comes either from the "keyword" argument when the view is set up or from
 * search(), which the hosting results page calls for a new query.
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
import vn.com.mimenix.video.cliptonghop.model.FilmObject;

public class FragmentSearchFilm extends SearchTabFragmentBase {

    private String keyword;
    private TextView resultText;
    private RecyclerView listView;
    private EndlessListViewAdapter.OnloadDataCallback loadCallback = new EndlessListViewAdapter.OnloadDataCallback() {
        @Override
        public void onStartLoad() {

        }

        @Override
        public void onLoadFinish(boolean anyNewData, int itemCount, VegaJson header) {
            if (anyNewData) {
                resultText.setText("KẾT QUẢ TÌM KIẾM: " + keyword);
            } else {
                resultText.setText("Không tìm thấy phim nào phù hợp với từ khóa: " + keyword);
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
        // The header layout must be inflated into the stub before txtResultSearch can be found,
        // which is why findViewById follows inflate.
        ViewStub stub = (ViewStub) root.findViewById(R.id.stub_top_content);
        stub.setLayoutResource(R.layout.searchview_header);
        stub.inflate();
        resultText = (TextView) root.findViewById(R.id.txtResultSearch);
        Bundle bundleData = this.getArguments();
        // With no keyword argument nothing is loaded and the list stays empty until search() is
        // called.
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

    /**
     * Every call builds a new adapter with the current keyword instead of reusing the old one, so
     * paging starts again from the first page of the new query.
     */
    private void loadResults() {
        LinkedHashMap<String, String> paras = new LinkedHashMap<>();
        paras.put("type", "search");
        paras.put("typecontent", "film");
        paras.put("keyword", keyword);
        RecyleViewAdapterLoadMoreReBuild adapter = new RecyleViewAdapterLoadMoreReBuild<>(getActivity());
        adapter.setPara(paras)
                .setMethod("media/")
                .setAddRequestTag(this)
                .setClassLoadMoreType(FilmObject.class)
                .setItemViewTypeMoreType(R.string.type_film)
                .setShowWarningNodata(false)
        .setMarginItemAll(0);

        adapter.setLoadDataListener(loadCallback);

        listView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);

        }else{
            // The first load attaches the adapter directly, and later queries swap it in with true
            // so the views of the old results are removed and recycled.
            listView.swapAdapter(adapter,true);
        }
    }
}
