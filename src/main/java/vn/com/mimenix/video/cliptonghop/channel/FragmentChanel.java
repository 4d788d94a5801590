/*
 * Shows one channel as a slide header followed by the channel's sub-categories, loaded page by
 * page, and adds a favourite toggle to the options menu. initViewObject takes the id and type from
 * a ChanelObject or HotCollectionObject argument and starts the detail request. It then picks film
 * or clip sub-categories by that type. The detail request replaces chanelObject and rebuilds the
 * menu, so onCreateOptionsMenu draws the like icon from it, and updateFavourite flips isLike in
 * the same way once the server accepts the change. chanelObject is the state shared by the menu,
 * the title in onResume and the favourite action, and it starts as an empty object so none of them
 * ever reads null.
 */
package vn.com.mimenix.video.cliptonghop.channel;

import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.ActivitiBase;
import vn.com.mimenix.projectbase.adapter.EndlessListViewAdapter;
import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;
import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.api.NewApiBase;
import vn.com.mimenix.projectbase.network.api.ParaItem;
import vn.com.mimenix.projectbase.network.api.RequestUtil;
import vn.com.mimenix.projectbase.network.api.XListener;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.MainApplication;
import vn.com.mimenix.video.cliptonghop.account.FragmentLogin;
import vn.com.mimenix.video.cliptonghop.model.AccountObject;
import vn.com.mimenix.video.cliptonghop.model.ChanelObject;
import vn.com.mimenix.video.cliptonghop.model.ChanelSLideObject;
import vn.com.mimenix.video.cliptonghop.model.FilmChanelObject;
import vn.com.mimenix.video.cliptonghop.model.HotCollection;
import vn.com.mimenix.video.cliptonghop.model.HotCollectionObject;
import vn.com.mimenix.video.cliptonghop.model.VideoChanelObject;
import vn.com.mimenix.video.cliptonghop.search.FragmentHandleSearchBase;

public class FragmentChanel extends FragmentHandleSearchBase {

    /**
     * Replaced first by a ChanelObject argument and later by the server's detail; the menu icon,
     * the title and the favourite request all read from it.
     */
    public ChanelObject chanelObject;
    /**
     * A linear list whose first row is always the slide header.
     */
    public RecyclerView listVideoChanel;

    @Override
    protected int getLayoutId() {
        return R.layout.chanel_fragment;
    }

    @Override
    protected void initViewObject() {

        listVideoChanel = (RecyclerView) root.findViewById(R.id.list_film_chanel);
        listVideoChanel.setLayoutManager(new LinearLayoutManager(getActivity()));

        //Lấy object từ Bundle
        VegaMediaObject argument = (VegaMediaObject) getArguments().getSerializable("chanel");

        // Stays 0 without a usable argument, and the screen then sends no request and builds no
        // list.
        int idChanel = 0;

        String chanelType = null;
        // Starts as an empty object so that the menu and onResume have something to read when the
        // argument is a HotCollectionObject or missing.
        chanelObject = new ChanelObject();
        if (argument != null) {
            if (argument instanceof ChanelObject) {
                chanelObject = (ChanelObject) argument;
                idChanel = chanelObject.id;
                chanelType = chanelObject.type;
            } else if (argument instanceof HotCollectionObject) {
                idChanel = ((HotCollectionObject) argument).id;
                chanelType = ((HotCollectionObject) argument).type;
            }
        }

        if (idChanel > 0) {
           // The detail request sets only the title and the favourite state; the list below loads
           // through its own adapter requests.
           loadChanelDetail(idChanel, getActivityBase());
            // The slide row carries only the channel id and is put at index 0 in both branches.
            ChanelSLideObject chanelSLideObject = new ChanelSLideObject();
            chanelSLideObject.setIdSlideChanel(idChanel);
            // Any other type, including null, gets the clip sub-categories.
            if (chanelType != null && chanelType.equals("film")) {
                final ArrayList<VegaMediaObject> items = new ArrayList<>();
                items.add(0, chanelSLideObject);
                final RecyleViewAdapterLoadMoreReBuild adapter = new RecyleViewAdapterLoadMoreReBuild<>(getActivity(), items);

                adapter.setMethod("media/")
                        .setPara(RequestUtil.buildPara(
                                ParaItem.buildItem("type", "categoryfilmbyparent"),
                                ParaItem.buildItem("parent_id", String.valueOf(idChanel))))
                        .setClassLoadMoreType(FilmChanelObject.class)
                        .setAddRequestTag(this);
                // The server skips the sub-categories it has sent, not the slide, the blocks or the
                // rows dropped here.
                final int[] loaded = new int[1];
                // A one-element array lets the anonymous callbacks change the count. Example: two
                // pages of 10 with 3 empty rows dropped still give an offset of 20, while the list
                // holds the slide, 17 rows and 2 blocks.
                adapter.setGetOffsetValue(new RecyleViewAdapterLoadMoreReBuild.GetOffsetValue() {
                    @Override
                    public int getOffsetValue() {
                        return loaded[0];
                    }
                });
                adapter.setMarginItemAll(0);
                adapter.setMarginItemBottom(20);
                adapter.setLoadDataListener(new EndlessListViewAdapter.OnloadDataCallback() {

                    @Override
                    public void onStartLoad() {
                    }

                    @Override
                    public void onLoadFinish(boolean isMore, int numObj, VegaJson json) {
                        // Counted before filtering, so rows dropped below still move the offset
                        // forward.
                        loaded[0] += numObj;
                        if (isMore) {
                            // Drop sub-categories that have no items
                            for (int i = 0; i < adapter.getListObject().size(); i++) {
                                // Only rows whose items are null are dropped; the slide and the
                                // appended blocks are not FilmChanelObject and stay.
                                if (adapter.getListObject().get(i) instanceof FilmChanelObject && ((FilmChanelObject) adapter.getListObject().get(i)).items == null) {
                                    // Stepping i back makes the loop check the row that slides
                                    // into the removed place, so two empty rows in a row are both
                                    // removed.
                                    adapter.getListObject().remove(i--);
                                }
                            }
                            // A new HotCollection is appended after each page that reports more,
                            // so the blocks build up one per page; this listener is never cleared.
                            items.add(items.size(), new HotCollection());
                        }
                    }
                });
                listVideoChanel.setAdapter(adapter);

            } else {
                final ArrayList<VegaMediaObject> items = new ArrayList<>();
                items.add(0, chanelSLideObject);
                final RecyleViewAdapterLoadMoreReBuild adapter = new RecyleViewAdapterLoadMoreReBuild<>(getActivity(), items);

                adapter.setMethod("media/")
                        .setPara(RequestUtil.buildPara(
                                ParaItem.buildItem("type", "categoryclipbyparent"),
                                ParaItem.buildItem("parent_id", String.valueOf(idChanel))))
                        .setClassLoadMoreType(VideoChanelObject.class)
                        .setAddRequestTag(this);
                // The server skips the sub-categories it has sent, not the slide, the blocks or the
                // rows dropped here.
                final int[] loaded = new int[1];
                adapter.setGetOffsetValue(new RecyleViewAdapterLoadMoreReBuild.GetOffsetValue() {
                    @Override
                    public int getOffsetValue() {
                        return loaded[0];
                    }
                });
                adapter.setMarginItemAll(0);
                adapter.setMarginItemBottom(20);
                adapter.setLoadDataListener(new EndlessListViewAdapter.OnloadDataCallback() {

                    @Override
                    public void onStartLoad() {
                    }

                    @Override
                    public void onLoadFinish(boolean isMore, int numObj, VegaJson json) {
                        loaded[0] += numObj;

                        if (isMore) {
                            // Drop sub-categories that have no items
                            for (int i = 0; i < adapter.getListObject().size(); i++) {
                                if (adapter.getListObject().get(i) instanceof VideoChanelObject && ((VideoChanelObject) adapter.getListObject().get(i)).items == null) {
                                    // Stepping i back keeps empty rows that sit next to each other
                                    // from being skipped.
                                    adapter.getListObject().remove(i--);
                                }
                            }
                            // Each page that reports more adds its own block at the end.
                            items.add(items.size(), new HotCollection());
                            // Redraws the whole list after rows were removed and the block was
                            // appended.
                            listVideoChanel.getAdapter().notifyDataSetChanged();

                        }
                    }
                });
                listVideoChanel.setAdapter(adapter);
            }

        }
    }

    /**
     * Fetches the channel detail with a channeldetail request and shows a progress dialog whose
     * cancel also cancels the request by its tag. On success the parsed ChanelObject replaces
     * chanelObject, the action bar title is set and the menu is rebuilt. Request errors and failed
     * results are shown as a toast.
     */
    private void loadChanelDetail(final int idChanel, final ActivitiBase activity) {
        final NewApiBase<Object> request = new NewApiBase<>("media/", Object.class, activity, activity);
        request.xListener = new XListener() {
            @Override
            public void onStartRequest() {
                activity.showProgressDialog(getString(R.string.loading_data), true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        RequestUtil.getInstant().cancelRequest(request.getRequestTag());
                    }
                });
            }

            @Override
            public void onRequestError(String message) {
                activity.hideProgressDialog();
                activity.showToast(message);
            }

            @Override
            public void onFinish(boolean isSuccess, String msg, VegaJson json) {
                activity.hideProgressDialog();
                if (isSuccess) {
                    // If json.to throws or gives null, chanelObject stays this empty object rather
                    // than the previous one.
                    chanelObject = new ChanelObject();
                    try {
                        ChanelObject detail = json.to(ChanelObject.class);
                        if (detail != null) {
                            chanelObject = detail;
                            ((MainActivity) getActivity()).setActionBarTitle(chanelObject.title, true);
                            // Invalidating the menu makes onCreateOptionsMenu run again, so the
                            // like icon follows the new isLike.
                            getActivityBase().supportInvalidateOptionsMenu();

                        }
                    } catch (Exception e) {
                        // A parse failure is only logged, and the empty object set just before
                        // stays.
                        e.printStackTrace();
                    }
                } else {
                    activity.showToast(msg);
                }
            }
        };
        request.setPara(RequestUtil.buildPara(
                ParaItem.buildItem("type", "channeldetail"),
                ParaItem.buildItem("id", String.valueOf(idChanel))
        ));
        request.needCache = false;
        request.xRequest();

    }

    /**
     * Sends an updatefavourite request with the wanted state as "1" or "0". On success isLike is
     * flipped locally instead of read from the response, so 1 becomes 0 and any other value
     * becomes 1, and then the menu is rebuilt. The server's message is shown as a toast in both
     * outcomes.
     */
    public void updateFavourite(final int idChanel, final String favourite, final ActivitiBase activity) {
        final NewApiBase<Object> request = new NewApiBase<>("media/", Object.class, activity, activity);
        request.xListener = new XListener() {
            @Override
            public void onStartRequest() {
                // The dialog's cancel listener cancels this request by its tag, as in the detail
                // request.
                activity.showProgressDialog(activity.getString(R.string.msg_favorite_status_udating),
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                RequestUtil.getInstant().cancelRequest(request.getRequestTag());
                            }
                        });
            }

            @Override
            public void onRequestError(String message) {
                activity.hideProgressDialog();
                activity.showToast(message);
            }

            @Override
            public void onFinish(boolean isSuccess, String msg, VegaJson json) {
                activity.hideProgressDialog();
                if (isSuccess) {
                    chanelObject.isLike = (chanelObject.isLike == 1 ? 0 : 1);
                    // Rebuilding the menu swaps the like icon to match the flipped state.
                    getActivityBase().supportInvalidateOptionsMenu();
                    activity.showToast(msg);
                } else {
                    activity.showToast(msg);
                }
            }
        };
        request.paras = RequestUtil.buildPara(
                ParaItem.buildItem("type", "updatefavourite"),
                ParaItem.buildItem("id", String.valueOf(idChanel)),
                ParaItem.buildItem("favourite", favourite)
        );
        request.needCache = false;
        request.xRequest();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.favourite, menu);
        // Only isLike values of 0 and 1 set an icon; any other value keeps the icon from the menu
        // resource.
        MenuItem favorie = menu.findItem(R.id.action_favourite);
        if (chanelObject.isLike == 0) {
            favorie.setIcon(R.drawable.dislike_channel);
        } else if (1 == chanelObject.isLike) {
            favorie.setIcon(R.drawable.like_channel);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Without a signed-in account, the favourite item opens the login screen and sends no
        // request.
        AccountObject account = MainApplication.getInstance().account;
        switch (item.getItemId()) {
            case R.id.action_favourite:
                if (account != null) {
                    // The request asks for the opposite of the current state: 0 sends "1" and 1
                    // sends "0"; other values send nothing.
                    if (chanelObject.isLike == 0) {
                        updateFavourite(chanelObject.id, String.valueOf(1), getActivityBase());
                    } else {
                        if (chanelObject.isLike == 1) {
                            updateFavourite(chanelObject.id, String.valueOf(0), getActivityBase());
                        }
                    }

                } else {
                    ((MainActivity) getActivity()).showDetailScreen(new FragmentLogin(), null);
                }
                break;

            default:
                break;
        }
        // The base handling runs for every item, the favourite one included.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Restores the title on each return. Before the detail arrives, this is the argument's
        // title or the empty object's title.
        super.onResume();
        ((MainActivity) getActivity()).setActionBarTitle(chanelObject.title, true);
    }

}
