/*
 * Shows a single event. initViewObject reads an EventItemObject from the "event_detail" argument,
 * binds the views, then requests the event by its id. The response fills the title, date, brief
 * and an HTML description, while a cancellable progress dialog covers the request. Binding must
 * happen before the request, because the success callback writes straight into the bound views.
 */
package vn.com.mimenix.video.cliptonghop.event;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.webkit.WebView;
import android.widget.TextView;

import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.api.NewApiBase;
import vn.com.mimenix.projectbase.network.api.ParaItem;
import vn.com.mimenix.projectbase.network.api.RequestUtil;
import vn.com.mimenix.projectbase.network.api.XListener;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.VideoFragmentBase;
import vn.com.mimenix.video.cliptonghop.model.EventItemObject;

public class FragmentEventDetail extends VideoFragmentBase {
    private TextView eventDateView;
    private TextView eventTitleView;
    private TextView summaryView;
    private WebView descriptionView;
    /**
     * Only the id of this argument object is used; everything shown comes from the server reply.
     */
    private EventItemObject event;

    @Override
    protected int getLayoutId() {
        return R.layout.event_detail_fragment;
    }

    @Override
    protected void initViewObject() {
        ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.event_detail), true);
        Bundle bundle = getArguments();
        // With no bundle or no "event_detail" entry, initViews never runs, so no views are bound
        // and no request is sent.
        if (bundle != null && bundle.getSerializable("event_detail") != null) {
            event = (EventItemObject) bundle.getSerializable("event_detail");
            initViews();
        }
    }

    private void loadEvent(int eventId) {
        // This fragment is passed as the request tag, and the cancel listener below uses that tag
        // to drop the request.
        final NewApiBase<Object> api = new NewApiBase<Object>("media/", Object.class, getActivity(), this);
        api.xListener = new XListener() {
            @Override
            public void onStartRequest() {
                getActivityBase().showProgressDialog(getString(R.string.loading_data), true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the progress dialog cancels the in-flight request by its tag,
                        // so onFinish should not then update the views.
                        RequestUtil.getInstant().cancelRequest(api.getRequestTag());
                    }
                });
            }

            @Override
            public void onRequestError(String erroNoti) {
               // The progress dialog is hidden on both the error and finish paths, so it never
               // stays on screen after a reply.
               getActivityBase().hideProgressDialog();
                getActivityBase().showToast(erroNoti);
            }

            @Override
            public void onFinish(boolean isSuccess, String notification, VegaJson vegaJson) {
                getActivityBase().hideProgressDialog();
                if (isSuccess) {
                    // The title, date, brief and description come from the response, not from the
                    // argument object.
                    EventItemObject item = vegaJson.to(EventItemObject.class);
                    eventTitleView.setText(item.title);
                    eventDateView.setText(item.created_time);
                    summaryView.setText(Html.fromHtml(item.brief));
                    // The description is wrapped in a full HTML page and loaded with an empty base
                    // URL, so relative links or images in it have no host to resolve against.
                    descriptionView.loadDataWithBaseURL("", buildHtmlPage(item.description), "text/html", "UTF-8", null);
                } else {
                    getActivityBase().showToast(notification);
                }
            }

        };
        // For an event with id 42, the parameters are type=detailvent and id=42.
        api.paras = RequestUtil.buildPara(ParaItem.buildItem("type", "detailvent"),
                ParaItem.buildItem("id", String.valueOf(eventId)));
        // Caching is off, so each time the detail opens it is fetched again.
        api.needCache = false;
        api.xRequest();
    }

    private void initViews() {
        eventDateView = (TextView) root.findViewById(R.id.tv_event_date);
        eventTitleView = (TextView) root.findViewById(R.id.tv_event_title);
        summaryView = (TextView) root.findViewById(R.id.tv_summary);
        descriptionView = (WebView) root.findViewById(R.id.wv_event_description);
        loadEvent(event.id);
    }

    /**
     * Strips the page's default margin and padding so the WebView content lines up with the native
     * views. For example, "<p>Hi</p>" becomes "<html><head><style …>html, body{margin: 0;padding:
     * 0;}</style></head><body><p>Hi</p></body></html>".
     */
    private String buildHtmlPage(String content) {
        StringBuilder sb = new StringBuilder("<html>");
        sb.append("<head>");
        sb.append("<style type=\"text/css\">");
        sb.append("html, body{margin: 0;padding: 0;}");
        sb.append("</style>");
        sb.append("</head>");
        sb.append("<body>");
        sb.append(content);
        sb.append("</body>");
        sb.append("</html>");
        return sb.toString();
    }

    /**
     * Restores the detail title on each resume.
     */
    @Override
    public void onResume() {
        ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.event_detail), true);
        super.onResume();
    }
}
