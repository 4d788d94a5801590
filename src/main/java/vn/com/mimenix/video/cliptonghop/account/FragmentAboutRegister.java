/*
 * Shows registration help text as HTML in a WebView, with a loading view in front until the page
 * finishes. The text is cached in MainApplication.intro. When the cache is empty, loadIntro asks
 * the "media/" API for type getContentRegister and stores the reply's "html" field in both the
 * cache and the intro field. initViewContent then loads that text wrapped by wrapHtml. When the
 * cache already holds text, no request is made.
 */
package vn.com.mimenix.video.cliptonghop.account;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.api.NewApiBase;
import vn.com.mimenix.projectbase.network.api.ParaItem;
import vn.com.mimenix.projectbase.network.api.RequestUtil;
import vn.com.mimenix.projectbase.network.api.XListener;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainApplication;
import vn.com.mimenix.video.cliptonghop.VideoFragmentBase;

/**
 * Help fragment.
 */
public class FragmentAboutRegister extends VideoFragmentBase {

	/**
	 * HTML body text shown in the WebView; initViewContent reads it, so it must be set before that
	 * call.
	 */
	private String intro;

	private WebView helpWebView;
	private View loadingView;

	@Override
	protected int getLayoutId() {
		return R.layout.about_register_fragment;
	}

	@Override
	protected void initViewObject() {
		loadingView = root.findViewById(R.id.v_loading);

		helpWebView = (WebView) root.findViewById(R.id.wv_help_register);

		// Swaps the loading view for the WebView once the page has finished loading, so an empty
		// WebView is not shown while the content renders.
		helpWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				loadingView.setVisibility(View.GONE);
				helpWebView.setVisibility(View.VISIBLE);
			}
		});

		intro = MainApplication.getInstance().intro;

		// A null or empty cached value counts as not loaded and triggers a network request.
		if (TextUtils.isEmpty(intro)) {
			loadIntro();
		} else {
			initViewContent();
		}
	}

	private void loadIntro() {
		XListener listener = new XListener() {

			@Override
			public void onStartRequest() {
			}

			@Override
			public void onRequestError(String error) {
				getActivityBase().showToast(error);
			}

			@Override
			public void onFinish(boolean success, String msg, VegaJson data) {
				// On failure, invalid JSON or a response without "html", nothing is loaded and the
				// loading view stays visible; invalid JSON, like a request error, shows a toast.
				if (success) {
					JSONObject json;
					try {
						json = new JSONObject(data.content);
						if (json.has("html")) {
							intro = json.getString("html");
							MainApplication.getInstance().intro = intro;
							initViewContent();
						}
					} catch (JSONException e) {
						getActivityBase().showToast(getString(R.string.show_error));
					}
				}
			}
		};

		NewApiBase<Object> api = new NewApiBase<>(
				"media/", Object.class,
				getActivity(), this);
		// Sends a single parameter, type=getContentRegister.
		api.paras = RequestUtil.buildPara(
				ParaItem.buildItem("type", "getContentRegister"));
		api.xListener = listener;
		api.xRequest();
	}

	protected void initViewContent() {
		// Loads the wrapped HTML as inline data decoded as UTF-8 rather than fetching a URL.
		helpWebView.loadDataWithBaseURL("", wrapHtml(intro), "text/html",
				"UTF-8", null);
	}
	
	/**
	 * Wraps the text in a full document whose style sets html and body margin and padding to zero,
	 * so content sits flush with the WebView edges. The text is inserted as-is; for example,
	 * "<p>Hi</p>" ends up between the body tags.
	 */
	private String wrapHtml(String text) {
		return "<html><head><style type=\"text/css\">"//
				+ "html, body{"//
				+ "margin: 0;"//
				+ "padding: 0;"//
				+ "}"//
				+ "</style></head>"//
				+ "<body>"//
				+ text//
				+ "</body>"//
				+ "</html>";
	}
}
