/*
 * Runs the app's main screen: a slide-out side menu built from fixed entries plus a list fetched
 * from the server, a content container whose fragments are swapped in, and a notification badge.
 * onCreate wires the toolbar, menu and broadcast receivers, then shows the home page on a fresh
 * start. The account field, the menu and the badge are rebuilt together whenever the login or
 * logout broadcasts arrive. Menu clicks go through showHomeScreenContent and pushes or badge taps
 * through showDetailScreen, and both end in showScreen. Back presses close the menu first, then
 * shrink a player in the top container, then pop the back stack, and only then ask to exit.
 */
package vn.com.mimenix.video.cliptonghop;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.special.ResideMenu.ResideMenu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.projectbase.FragmentBase;
import vn.com.mimenix.projectbase.checkupdate.CheckUpdateApi;
import vn.com.mimenix.projectbase.gcm.Gcm;
import vn.com.mimenix.projectbase.gcm.GcmIntentService;
import vn.com.mimenix.projectbase.mainMenu.MainMenuObject;
import vn.com.mimenix.projectbase.mainMenu.MainMenuStack;
import vn.com.mimenix.projectbase.network.AutoValidateListener;
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.VegaRequest;
import vn.com.mimenix.projectbase.network.api.NewApiBase;
import vn.com.mimenix.projectbase.network.api.ParaItem;
import vn.com.mimenix.projectbase.network.api.RequestUtil;
import vn.com.mimenix.projectbase.network.api.XListener;
import vn.com.mimenix.projectbase.util.DataStore;
import vn.com.mimenix.projectbase.util.DeviceUtil;
import vn.com.mimenix.projectbase.util.FragmentTransactionBuilder;
import vn.com.mimenix.projectbase.util.VLog;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.account.FragmentAbout;
import vn.com.mimenix.video.cliptonghop.account.FragmentAccountInfor;
import vn.com.mimenix.video.cliptonghop.account.FragmentFavourite;
import vn.com.mimenix.video.cliptonghop.account.FragmentLogin;
import vn.com.mimenix.video.cliptonghop.account.FragmentNotification;
import vn.com.mimenix.video.cliptonghop.api.AccountApi;
import vn.com.mimenix.video.cliptonghop.event.FragmentEvent;
import vn.com.mimenix.video.cliptonghop.event.FragmentEventDetail;
import vn.com.mimenix.video.cliptonghop.feedback.FragmentFeedback;
import vn.com.mimenix.video.cliptonghop.gcm.ClipGcm;
import vn.com.mimenix.video.cliptonghop.history.FragmentHistoryVideoMovie;
import vn.com.mimenix.video.cliptonghop.home.FragmentHome;
import vn.com.mimenix.video.cliptonghop.menu.VideoMenuObject;
import vn.com.mimenix.video.cliptonghop.model.AccountObject;
import vn.com.mimenix.video.cliptonghop.model.CategoryObject;
import vn.com.mimenix.video.cliptonghop.model.ChanelObject;
import vn.com.mimenix.video.cliptonghop.model.EventItemObject;
import vn.com.mimenix.video.cliptonghop.model.FilmObject;
import vn.com.mimenix.video.cliptonghop.model.VideoObject;
import vn.com.mimenix.video.cliptonghop.player.FragmentWithPlayerDraggable;
import vn.com.mimenix.video.cliptonghop.search.FragmentSearchResult;
import vn.com.mimenix.video.cliptonghop.utils.Constant;

public class MainActivity extends VideoActivitybase implements View.OnClickListener{
	private ResideMenu resideMenu;

	public static final int TEXT_NOTIFICATION = 1, IMG_NOTIFICATION = 2;
	private Toolbar toolbar;

	private ArrayList<VideoMenuObject> serverMenuItems;
	/**
	 * Static, so it is shared by every instance; set true only at the end of onCreate and false in
	 * onDestroy, and read through isInited.
	 */
	private static boolean initialized = false;

	public static boolean isInited(){
		return initialized;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		toolbar = (Toolbar)findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		notificationCountView = (TextView) findViewById(R.id.txtNotifi_number);

		// Local copy of the application's account; it decides badge visibility and player-related
		// margins, and the account and logout receivers keep it in step.
		account = MainApplication.getInstance().account;
		notificationLayout = (RelativeLayout) findViewById(R.id.layout_notification);

		// Tapping the badge first shrinks a full-screen or maximized player through
		// showDetailCollection, then opens the notification list as a back-stacked detail screen.
		notificationLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDetailCollection();
				showDetailScreen(new FragmentNotification(), null);

			}
		});
		//setup menu
		setupResideMenu();
		//register for account changes
		IntentFilter changeAccountFilter = new IntentFilter(), logoutFilter = new IntentFilter(), readNotificationFilter = new IntentFilter();
		// These action strings must match the ones used by the senders of the account, logout and
		// read broadcasts, or the receivers never fire.
		changeAccountFilter.addAction("clip_tonghop_changeaccount");
		logoutFilter.addAction("clip_tong_hop_logout");
		readNotificationFilter.addAction("readed_notification");
		registerReceiver(changeAccountReceiver, changeAccountFilter);
		registerReceiver(logoutReceiver, logoutFilter);
		registerReceiver(readNotificationReceiver, readNotificationFilter);

		// The listener swaps the toolbar icon between back and menu as entries are pushed or
		// popped.
		getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
		//Load trang chu
		if (savedInstanceState == null){
			showHomePage();
			if(account != null){
				notificationLayout.setVisibility(View.VISIBLE);
				checkNotification();
			}else{
				notificationLayout.setVisibility(View.GONE);
			}
		}
		// After the home page, so that a push handed over (sticky) while starting opens on top of it.
		registerReceiver(notificationReceiver, new IntentFilter(GcmIntentService.ACTION_RECEIVE_NOTIFY));
		initialized = true;
	}

	/**
	 * Any exception from handleNotification, such as a missing bundle or a non-numeric content_id,
	 * is printed and dropped. The sticky broadcast is removed in every case so it is not delivered
	 * again on the next registration.
	 */
	private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				handleNotification(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			removeStickyBroadcast(intent);

		}
	};
	/**
	 * Half the screen width scaled by 0.5625; for a 1080-pixel-wide screen that is 540 × 0.5625 =
	 * 303.75, truncated to 303 pixels.
	 */
	public int locationNotification(){
		return (int) ((DeviceUtil.getScreenWidth(this)/2) * 0.5625f);
	}

	/**
	 * Dispatches on the push's "type" value; a null or unrecognised type does nothing. Each branch
	 * fills only the fields that the target object or screen needs from the bundle.
	 */
	private void handleNotification(Intent intent) {
		Bundle data = intent.getBundleExtra(GcmIntentService.NOTIFY_DATA);

		String type = data.getString("type");
		String title = data.getString("title");
		String content_type = data.getString("content_type");
		String content_id = data.getString("content_id");
		String content_title = data.getString("content_title");
		String created_time = data.getString("created_time");
		String large_thumb_url = data.getString("large_thumb_url");
		if(type != null && type.equals("feedback")){
			showDetailScreen(new FragmentFeedback(), null);

		}else if(type != null && type.equals("event")){

			EventItemObject item = new EventItemObject();
			// Integer.valueOf throws NumberFormatException for a missing or non-numeric id;
			// notificationReceiver catches it, so the push is ignored.
			item.id = Integer.valueOf(content_id);
			item.created_time = created_time;
			item.large_thumb_url = large_thumb_url;
			Bundle arrBundle = new Bundle();
			arrBundle.putSerializable("event_detail", item);
			showDetailScreen(new FragmentEventDetail(), arrBundle);

		}else if(type != null && type.equals("detail")){

			// A "detail" push whose content_type is neither clip nor film opens nothing.
			if(content_type != null && content_type.equals("clip")){
				VideoObject item = new VideoObject();
				item.id = Integer.parseInt(content_id);
				item.showDetail(this);

			}else if(content_type != null && content_type.equals("film")){
				FilmObject item = new FilmObject();
				item.id = Integer.parseInt(content_id);
				item.showDetail(this);
			}
		}else if(type != null && type.equals("category")){
			CategoryObject item = new CategoryObject();
			item.type = content_type;
			item.title = content_title;
			item.id = Integer.valueOf(content_id);
			item.showDetail(this, false);

		}else if(type != null && type.equals("collection")){
			// Same as the category branch except that channel is set to Constant.COLLECTION before
			// showDetail is called.
			CategoryObject item = new CategoryObject();
			item.channel = Constant.COLLECTION;
			item.type = content_type;
			item.title = content_title;
			item.id = Integer.valueOf(content_id);
			item.showDetail(this, false);
		}else if(type != null && type.equals("channel")){
			ChanelObject item = new ChanelObject();
			item.id = Integer.valueOf(content_id);
			item.type = content_type;
			item.showDetail(this, false);
		}else if(type != null && type.equals("search")){
			Bundle arrBundle = new Bundle();
			// For search pushes, content_id carries the keyword text rather than a number.
			arrBundle.putString("keyword", content_id);
			// content_type is not null-checked here, so a search push without it throws and is
			// dropped by notificationReceiver.
			if(content_type.equals("film")){
				arrBundle.putBoolean("film", true);
			}
			showDetailScreen(new FragmentSearchResult(), arrBundle);

		}else if(type != null && type.equals("system")){
			// The content title becomes the dialog message and the push title becomes the dialog
			// heading.
			showSystemDialog(content_title, title);

		}else if(type != null && type.equals("updateapp")){
			// Opens this package's store listing through ACTION_VIEW and lets the system choose
			// the app that handles it.
			Intent intentInstallApp = new Intent(Intent.ACTION_VIEW);
			intentInstallApp.setData(Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName()));
			startActivity(intentInstallApp);

		}


	}

	/**
	 * Cancelable dialog with one negative button that simply cancels it.
	 */
	private void showSystemDialog(String noti, String title){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(noti)
		.setTitle(title)
		.setCancelable(true)
		.setNegativeButton("Đóng", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {

				dialog.cancel();
			}
		});
		builder.create().show();
	}

	/**
	 * Last unread count returned by checkNotification; the badge text mirrors it and is hidden at
	 * zero.
	 */
	private int notificationCount;
	private TextView notificationCountView;
	private RelativeLayout notificationLayout;

	/**
	 * Raises the badge by locationNotification while the player is minimized so it sits above the
	 * mini player, and drops the margin back to zero otherwise. Nothing changes while logged out.
	 * The cast assumes the badge's parent is a FrameLayout.
	 */
	public void onPlayerMini(boolean andMini) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) notificationLayout.getLayoutParams();
		getApplication().getResources().getDimensionPixelSize(R.dimen.move_notification);
		if(account != null){
			if(andMini){
				params.setMargins(0, 0, 0, locationNotification());
				notificationLayout.setLayoutParams(params);
			}else{
				params.setMargins(0, 0, 0, 0);
				notificationLayout.setLayoutParams(params);
			}
		}

	}

	@Override
	public int getMainContentViewId(){
		return R.id.main_fragment;
	}

	/**
	 * showScreen always sets a tag and prefixes it with "Home_screen" only for home screens, so
	 * this prefix test separates the two kinds.
	 */
	protected boolean isFragmentTypeHome(FragmentManager.BackStackEntry entry) {
		return entry.getName().startsWith("Home_screen");
	}
	/**
	 * Same reuse-or-replace logic as showScreen but aimed at the top container, and it never calls
	 * addToBackStack.
	 */
	public void showTopScreen(Fragment fragment, Bundle data){
		final Fragment inStack = getSupportFragmentManager().findFragmentById(R.id.top_fragment);
		if(inStack!= null && inStack instanceof FragmentBase && inStack.getClass() == fragment.getClass()){

			// updateBundle returning true means the fragment already shown took the new data
			// itself, so no transaction is made; false falls through to a full replace.
			boolean rs = ((FragmentBase)inStack).updateBundle(data);
			if(rs)
				return;
		}

		FragmentTransactionBuilder builder = new FragmentTransactionBuilder(R.id.top_fragment, getSupportFragmentManager(), fragment)
		.setAgument(data).setBacktackTag(fragment.getClass().getName()).setType(FragmentTransactionBuilder.TransactionType.REPLACE);
		builder.commit();
	}

	/**
	 * Removes whatever sits in the top container; when that is empty the call behaves like a back
	 * press instead.
	 */
	public void removeFragment()
	{

		Fragment videoFrag = getSupportFragmentManager().findFragmentById(R.id.top_fragment);
		if(videoFrag != null){
			getSupportFragmentManager().beginTransaction().remove(videoFrag).commit();
		}
		else {
			onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		VLog.e("onConfigurationChanged");
	}
	private VideoMenuObject homeMenuObject;
	/**
	 * True while a menu request is in flight, so the toolbar button does not start a second one.
	 */
	private boolean loadingMenu = false;
	/**
	 * Builds the whole menu list in display order. When logged in the order is header, home,
	 * personal, history, favourite, section title, server items, info title, about, event,
	 * feedback, logout, footer. When logged out it starts with login, then home, and has no logout
	 * entry.
	 */
	private void setupResideMenu() {
		final ArrayList<VideoMenuObject> menuItems = new ArrayList<VideoMenuObject>();
		final AccountObject account = MainApplication.getInstance().account;
		if(account != null){
			menuItems.add((VideoMenuObject)new VideoMenuObject(account.msisdn).setViewType(R.string.main_menu_header));
			VideoMenuObject menuTemp = new VideoMenuObject(getString(R.string.ca_nhan), R.drawable.ca_nhan);
			menuTemp.setViewType(R.string.main_menu_local);
			menuTemp.setOnMenuClickListener(new MainMenuObject.OnMenuClickListener() {

				@Override
				public void onClick() {
					showHomeScreenContent(new FragmentAccountInfor(), null);
				}
			});
			menuItems.add(menuTemp);

			//history
			menuTemp = new VideoMenuObject(getString(R.string.history), R.drawable.history);
			menuTemp.setViewType(R.string.main_menu_local);
			menuTemp.setOnMenuClickListener(new MainMenuObject.OnMenuClickListener() {

				@Override
				public void onClick() {
					showHomeScreenContent(new FragmentHistoryVideoMovie(), null);
				}
			});
			menuItems.add(menuTemp);
			//favourite
			menuTemp = new VideoMenuObject(getString(R.string.setting_like), R.drawable.setting_like);
			menuTemp.setViewType(R.string.main_menu_local);
			menuTemp.setOnMenuClickListener(new MainMenuObject.OnMenuClickListener() {

				@Override
				public void onClick() {
					showHomeScreenContent(new FragmentFavourite(), null);
				}
			});
			menuItems.add(menuTemp);

		}else{
			//login
			VideoMenuObject loginObject = new VideoMenuObject(getString(R.string.log_in), R.drawable.login);
			loginObject.setViewType(R.string.main_menu_local);
			loginObject.setOnMenuClickListener(new MainMenuObject.OnMenuClickListener() {

				@Override
				public void onClick() {
					showHomeScreenContent(new FragmentLogin(), null);
				}
			});
			menuItems.add(loginObject);
		}
		//trang chu
		homeMenuObject = new VideoMenuObject(getString(R.string.trang_chu), R.drawable.home);
		homeMenuObject.setViewType(R.string.main_menu_local);
		homeMenuObject.setOnMenuClickListener(new MainMenuObject.OnMenuClickListener() {

			@Override
			public void onClick() {
				showHomeScreenContent(new FragmentHome(), null);
			}
		});
		// Inserted at index 1 so home follows the first entry: the account header when logged in,
		// or the login item when logged out.
		menuItems.add(1, homeMenuObject);
		menuItems.add((VideoMenuObject)new VideoMenuObject(getString(R.string.kenh_chon_loc)).setViewType(R.string.main_menu_title));
		// The first call only starts the fetch, leaving the section title empty. The fetch's
		// success handler calls this method again, and that second pass adds the cached items.
		if(serverMenuItems == null){
			loadMenuFromServer();
		}else{
			menuItems.addAll(serverMenuItems);
		}
		menuItems.add((VideoMenuObject)new VideoMenuObject(getString(R.string.thong_tin)).setViewType(R.string.main_menu_title));
		//about
		VideoMenuObject menuTemp;
		menuTemp = new VideoMenuObject(getString(R.string.about), R.drawable.about);
		menuTemp.setViewType(R.string.main_menu_local);
		menuTemp.setOnMenuClickListener(new MainMenuObject.OnMenuClickListener() {

			@Override
			public void onClick() {
				showHomeScreenContent(new FragmentAbout(), null);
			}
		});
		menuItems.add(menuTemp);
		//event
		menuTemp = new VideoMenuObject(getString(R.string.event), R.drawable.event);
		menuTemp.setViewType(R.string.main_menu_local);
		menuTemp.setOnMenuClickListener(new MainMenuObject.OnMenuClickListener() {

			@Override
			public void onClick() {
				showHomeScreenContent(new FragmentEvent(), null);
			}
		});
		menuItems.add(menuTemp);
		//feedback
		menuTemp = new VideoMenuObject(getString(R.string.feedback), R.drawable.feedback);
		menuTemp.setViewType(R.string.main_menu_local);
		menuTemp.setOnMenuClickListener(new MainMenuObject.OnMenuClickListener() {

			@Override
			public void onClick() {
				showHomeScreenContent(new FragmentFeedback(), null);
			}
		});
		menuItems.add(menuTemp);
		//log out

		if(account != null){
			menuTemp = new VideoMenuObject(getString(R.string.log_out), R.drawable.logout);
			menuTemp.setViewType(R.string.main_menu_local);
			menuTemp.setOnMenuClickListener(new MainMenuObject.OnMenuClickListener() {

				@Override
				public void onClick() {
					new AccountApi().logOut(MainActivity.this, MainActivity.this);
				}
			});
			menuItems.add(menuTemp);
		}

		VideoMenuObject menuObjectFooter = new VideoMenuObject(getString(R.string.vega));
		menuObjectFooter.setViewType(R.string.main_menu_footer);
		menuItems.add(menuObjectFooter);

		// attach to current activity;
		if(resideMenu == null){
			resideMenu = new ResideMenu(this, menuItems);
			resideMenu.attachToActivity(this);
			resideMenu.setScaleValue(0.5f);

			// disable swipe gesture in both directions
			resideMenu.setSwipeDirectionDisable(1);
			resideMenu.setSwipeDirectionDisable(0);

			toolbar.setNavigationIcon(R.drawable.icon_menu);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The navigation button acts as back while the back stack is non-empty,
					// matching the icon chosen by backStackListener. It also retries the menu
					// fetch if an earlier one failed or returned nothing.
					if(getSupportFragmentManager().getBackStackEntryCount() > 0){
						onBackPressed();
					}else{
						resideMenu.setBackground(R.drawable.menu_bg);
						resideMenu.openMenu(0);
					}
					if((serverMenuItems == null || serverMenuItems.size() <=0)
							&& !loadingMenu){
						loadMenuFromServer();
					}
				}
			});
		}else{
			resideMenu.updateMenuData(menuItems);
		}
	}

	/**
	 * Fetches the server menu sections. A CATEGORY entry becomes a level-1 item, and a CHANEL
	 * entry becomes a channel item followed by its categories at level 2. Entries with any other
	 * channel value are skipped.
	 */
	public void loadMenuFromServer(){
		NewApiBase<Object> api = new NewApiBase<Object>("media/", Object.class, getApplicationContext(), this);
		api.xListener = new XListener(){

			@Override
			public void onStartRequest() {
				loadingMenu = true;
			}

			@Override
			public void onRequestError(String errMsg) {
				loadingMenu = false;
			}

			@Override
			public void onFinish(boolean success, String msg,
					VegaJson jsonRespone) {
				loadingMenu = false;
				try {
					if(success){
						// The menu reply is read from the data field, whereas checkNotification
						// reads the content field.
						JSONArray data = new JSONArray(jsonRespone.data);
						serverMenuItems = new ArrayList<VideoMenuObject>();
						for(int i=0; i < data.length(); i++){
							JSONObject entry = data.getJSONObject(i);
							// An entry without "channel" throws JSONException, which ends parsing.
							// serverMenuItems keeps what was parsed so far, but the menu is not
							// rebuilt until the next setupResideMenu call.
							int channel = entry.getInt("channel");
							if(channel == Constant.CATEGORY){
								CategoryObject cat = new Gson().fromJson(entry.toString(), CategoryObject.class);
								serverMenuItems.add(new VideoMenuObject(cat, 1, MainActivity.this));

							}else if(channel == Constant.CHANEL){
								ChanelObject chanel = new Gson().fromJson(entry.toString(), ChanelObject.class);
								serverMenuItems.add(new VideoMenuObject(chanel, MainActivity.this));
								if(chanel.listCategory != null)
								for(CategoryObject cat :chanel.listCategory){
									serverMenuItems.add(new VideoMenuObject(cat, 2, MainActivity.this));
								}
							}
						}
						setupResideMenu();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		};
		api.setPara(RequestUtil.buildPara(ParaItem.buildItem("type", "getSelectedMediaList")));
		api.xRequest();
	}
	/**
	 * Asks the server for the unread count, only while logged in. Errors and unparsable replies
	 * are ignored, and a reply without "count" leaves the badge as it was.
	 */
	public void checkNotification(){
		if(MainApplication.getInstance().account != null){
			NewApiBase<Object> api = new NewApiBase<Object>("media/", Object.class, this, this);
			api.xListener = new XListener() {

				@Override
				public void onStartRequest() {

				}

				@Override
				public void onRequestError(String errMsg) {

				}

				@Override
				public void onFinish(boolean success, String msg,
						VegaJson jsonRespone) {

					try {
						if(success){
							JSONObject jsondData = new JSONObject(jsonRespone.content);
							if(jsondData.has("count")){
								notificationCount = jsondData.getInt("count");
								if(notificationCount > 0){
									notificationCountView.setVisibility(View.VISIBLE);
									notificationCountView.setText(String.valueOf(notificationCount));
								}else{
									notificationCountView.setVisibility(View.GONE);
								}
							}

						}
					} catch (JSONException e) {

					}
				}
			};
			api.paras = RequestUtil.buildPara(ParaItem.buildItem("type", "countnotifynew"));
			// Caching is switched off for this request, unlike the menu request, which leaves
			// needCache unchanged.
			api.needCache = false;
			api.xRequest();
		}
	}
	/**
	 * Shows a top-level screen without adding it to the back stack, closes the menu if it is open,
	 * then refreshes the menu so the checked item is redrawn.
	 */
	public void showHomeScreenContent(Fragment fragment,
			Bundle data) {
		showScreen(fragment, data, true);
		if(resideMenu != null && resideMenu.isOpened()){
			closeResideMenu();
		}
		resideMenu.notifyDataSetChanged();
	}
	public void closeResideMenu() {
		resideMenu.closeMenu();
	}
	@Override
	protected boolean isHomeScreen() {
		return true;
	}
	public void showDetailScreen(Fragment fragment,
			Bundle data) {
		showScreen(fragment, data, false);
	}

	/**
	 * If the main container already holds a FragmentBase of the same class, it is offered the new
	 * bundle first; otherwise the fragment is replaced.
	 */
	protected void showScreen(Fragment fragment, Bundle data, boolean showInHomeScreen){
		final Fragment inStack = getSupportFragmentManager().findFragmentById(getMainContentViewId());
		if(inStack!= null && inStack instanceof FragmentBase && inStack.getClass() == fragment.getClass()){

			boolean rs = ((FragmentBase)inStack).updateBundle(data);
			if(rs)
				return;
		}
		FragmentTransactionBuilder builder = new FragmentTransactionBuilder(getMainContentViewId(), getSupportFragmentManager(), fragment)
		.setAgument(data).setBacktackTag((showInHomeScreen? "Home_screen" : "")+ fragment.getClass().getName())
		.setType(FragmentTransactionBuilder.TransactionType.REPLACE);
		// Only detail screens go on the back stack. Back from a home screen is therefore handled
		// by MainMenuStack or the exit dialog, not by popping.
		if(!showInHomeScreen)
			builder.addToBackStack();
		builder.commit();

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch passes through the menu, which decides what reaches the rest of the window;
		// resideMenu is created in onCreate before any touch can arrive.
		return resideMenu.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		resideMenu.closeMenu();
	}

	public ResideMenu getResideMenu() {
		return resideMenu;
	}

	/**
	 * After a login, refreshes the account, rebuilds the menu with the account entries, shows the
	 * badge and fetches a fresh count.
	 */
	private BroadcastReceiver changeAccountReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			account = MainApplication.getInstance().account;
			//rebuild menu
			setupResideMenu();
			notificationLayout.setVisibility(View.VISIBLE);
			checkNotification();
		}
	};

	/**
	 * Clears both the application's and this activity's account before rebuilding, so the menu
	 * built next has the logged-out layout.
	 */
	private BroadcastReceiver logoutReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			MainApplication.getInstance().account = null;
			account = null;
			//rebuild menu
			setupResideMenu();
			notificationLayout.setVisibility(View.GONE);
		}
	};

	/**
	 * Another screen reports that notifications were read, so the badge count is fetched again.
	 */
	private BroadcastReceiver readNotificationReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			checkNotification();
		}
	};

	@Override
	protected boolean handlAppForceKilled() {
		return true;
	}

	/**
	 * Not cancelable, so the user must choose; OK finishes the activity and the other button just
	 * closes the dialog.
	 */
	public void createExitDialog() {
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setMessage(R.string.msg_exit_app)
		.setCancelable(false)
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int which)
			{
				finish();
			}
		})
		.setNegativeButton(R.string.dismiss, new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}
		});
		dlg.create().show();
	}
	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {

		@Override
		public void onBackStackChanged() {
			if(getSupportFragmentManager().getBackStackEntryCount() > 0){
				toolbar.setNavigationIcon(R.drawable.ic_action_back);
			}else{
				toolbar.setNavigationIcon(R.drawable.icon_menu);
			}
		}
	};

	/**
	 * Clears the initialized flag and unregisters the four receivers registered in onCreate, then
	 * ends the whole process with System.exit.
	 */
	@Override
	protected void onDestroy() {
		super.onPause();
		initialized = false;
		unregisterReceiver(changeAccountReceiver);
		unregisterReceiver(logoutReceiver);
		unregisterReceiver(readNotificationReceiver);
		unregisterReceiver(notificationReceiver);
		System.exit(0);
	}
	/**
	 * Relies on setupResideMenu having set homeMenuObject. Marks home as the checked item and runs
	 * its click, which shows FragmentHome, then records it in MainMenuStack, which onBackPressed
	 * consults later.
	 */
	public void showHomePage(){
		MainMenuObject.indexChecked = homeMenuObject.getId();
		homeMenuObject.onClick();
		MainMenuStack.getInstant().addMenuObject(homeMenuObject);
		resideMenu.notifyDataSetChanged();
	}

	private AccountObject account;

	@Override
	public boolean isEnableCroton() {
		return false;
	}
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();

		// The flag lays content out as if the navigation bar were hidden; it is applied only on
		// KitKat and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		}
	}


	@Override
	public void onBackPressed() {
		if(resideMenu.isOpened()){
			closeResideMenu();
		}else{
			//Kiểm tra full view
			final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.top_fragment);
			// A player in the top container takes the back press first: full screen returns to
			// portrait, and maximized is minimized. The badge is shown again when logged in.
			if(fragment != null && fragment instanceof FragmentWithPlayerDraggable){
				if(((FragmentWithPlayerDraggable)fragment).isFullScreen()){
					((FragmentWithPlayerDraggable)fragment).changeToPotraitScreen();
					if(account != null){
						notificationLayout.setVisibility(View.VISIBLE);
					}
					return;
				}else if(((FragmentWithPlayerDraggable)fragment).isFragmentMaximized()){
					((FragmentWithPlayerDraggable)fragment).minimize();
					if(account != null){
						notificationLayout.setVisibility(View.VISIBLE);
					}
					return;
				}
			}
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();

			}else{
				// onbackPress returning false means MainMenuStack had nowhere to go back to, so
				// the exit dialog is shown.
				if(!MainMenuStack.getInstant().onbackPress()){
					createExitDialog();
				}
			}
		}
	}

	/**
	 * Uses padding, unlike onPlayerMini's margin, to lift the badge above a minimized player; it
	 * changes nothing in other player states.
	 */
	public void checkViewShowNotification(){
		final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.top_fragment);
		if(fragment != null && fragment instanceof FragmentWithPlayerDraggable && ((FragmentWithPlayerDraggable)fragment).isFragmentMinimized()){
			notificationLayout.setPadding(0, 0, 0, locationNotification());
		}
	}
	/**
	 * Shrinks the player one step, from full screen to portrait or from maximized to minimized, so
	 * a new detail screen is not hidden behind it.
	 */
	public void showDetailCollection(){

		final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.top_fragment);
		if(fragment != null && fragment instanceof FragmentWithPlayerDraggable){
			if(((FragmentWithPlayerDraggable)fragment).isFullScreen()){
				((FragmentWithPlayerDraggable)fragment).changeToPotraitScreen();
			}else if(((FragmentWithPlayerDraggable)fragment).isFragmentMaximized()){
				((FragmentWithPlayerDraggable)fragment).minimize();
			}
		}
	}

	/**
	 * Only while logged in and a player is shown: hides the badge in full screen and shows it when
	 * the player is maximized or minimized; otherwise visibility is untouched.
	 */
	public void hideNotification(){
		final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.top_fragment);
		if(MainApplication.getInstance().account != null && fragment != null && fragment instanceof FragmentWithPlayerDraggable){
			if(((FragmentWithPlayerDraggable)fragment).isFullScreen()){
				notificationLayout.setVisibility(View.GONE);
			}else if(((FragmentWithPlayerDraggable)fragment).isFragmentMaximized()
					|| ((FragmentWithPlayerDraggable)fragment).isFragmentMinimized()){
				notificationLayout.setVisibility(View.VISIBLE);
			}
		}
	}


	/**
	 * Validates the device first; on success with a stored msisdn and pass-hash it logs in again
	 * using finishListener. Every other path reports failure straight to finishListener, so the
	 * validate listener is always called back.
	 */
	@Override
	public void autoLoginWhenSesstionTimeout(final AutoValidateListener validateListener) {
		final XListener finishListener = new XListener() {

			@Override
			public void onStartRequest() {

			}

			@Override
			public void onRequestError(String errMsg) {
				// Routes errors through onFinish so that failure gets the same cleanup and request
				// replay as success.
				onFinish(false, errMsg, null);
			}

			@Override
			public void onFinish(boolean success, String msg,
					VegaJson jsonRespone) {
				hideProgressDialog();
				validateListener.onValidateFinish();
				//Resend queue
				for(final Request request : RequestUtil.getInstant().getListRequestCancel(true)){
					if(request instanceof VegaRequest){
						RequestUtil.getInstant().addRequestQueue(request, MainActivity.this, null, ((VegaRequest)request).getAddRequestTag());
					}else{
						RequestUtil.getInstant().addRequestQueue(request, MainActivity.this, null, null);
					}

				}
			}
		};
		XListener listener = new XListener() {

			@Override
			public void onStartRequest() {
				// The progress dialog shown here is hidden only in finishListener, so it stays up
				// across both the validate request and the login request.
				showProgressDialog("", false, null);
			}

			@Override
			public void onRequestError(String errMsg) {
				finishListener.onFinish(false, errMsg, null);
			}

			@Override
			public void onFinish(boolean success, String msg,
					VegaJson jsonRespone) {
				if(success){
					//do login
					DataStore dt = DataStore.getInstance(MainActivity.this);
					String usser = dt.getString("msisdn");
					String token = dt.getString("pass-hash");
					if(!TextUtils.isEmpty(usser) && !TextUtils.isEmpty(token)){
						new AccountApi().login(usser, token, MainActivity.this, MainActivity.this, finishListener, true);
						return;
					}
				}

				finishListener.onFinish(false, msg, null);
			}
		};
		new AccountApi().validateDevice(listener, this, this);
	}

	@Override
	protected boolean isCreenRegisterGcm() {
		return true;
	}
	@Override
	protected Gcm getGcmUtil() {
		return new ClipGcm(this);
	}
	@Override
	protected CheckUpdateApi getCheckUpdateApi() {
		// Supplies the endpoint path that the base class's update check uses.
		return new CheckUpdateApi(){

			@Override
			protected String getAPI() {
				return "app/check-version-info";
			}
		};
	}
}
