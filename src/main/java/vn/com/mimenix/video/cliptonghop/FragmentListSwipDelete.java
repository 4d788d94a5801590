/*
 * Adds swipe-to-delete with undo to list fragments. A swipe removes the item from the adapter and
 * keeps it in objectDeleted, with its position in indexDeleted. It then shows a five-second
 * snackbar whose undo action puts the item back. A handler message sent 5000 ms later calls
 * deleteObject, which clears the kept item so undo no longer works. Subclasses override
 * deleteObject (calling super) to act on the pending item, and they can hook onSwipObject and
 * onUnDeleteListener.
 */
package vn.com.mimenix.video.cliptonghop;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import java.lang.ref.WeakReference;

import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;
import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.vclip.R;

public abstract class FragmentListSwipDelete<T extends VegaMediaObject> extends FragmentListBase {
	protected int indexDeleted;
	protected Snackbar snackbar;
	protected T objectDeleted;
	protected DeleteHandler myHandler;
	
	@Override
	protected RecyclerView.LayoutManager getLayoutManager() {
		return new LinearLayoutManager(this.getActivity(),
				LinearLayoutManager.VERTICAL, false);
	}
	
	@Override
	protected void initViewObject() {
		super.initViewObject();
		// The handler is created here, so swipes and onDetach's cleanup depend on initViewObject
		// having run.
		myHandler = new DeleteHandler(this);
		// The adapter from getAdapter must be a RecyleViewAdapterLoadMoreReBuild, or this cast
		// fails while the view is being set up.
		@SuppressWarnings("unchecked")
		final RecyleViewAdapterLoadMoreReBuild<T> adapter = (RecyleViewAdapterLoadMoreReBuild<T>) listData
				.getAdapter();
		
		// Swipes work in both horizontal directions; onMove returns false, so drags never reorder
		// items.
		ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(
				ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.LEFT
						| ItemTouchHelper.RIGHT) {
			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
					RecyclerView.ViewHolder target) {
				return false;
			}

			@Override
			public int getSwipeDirs(RecyclerView recyclerView,
					RecyclerView.ViewHolder viewHolder) {
				int index = viewHolder.getAdapterPosition();
				int viewType = recyclerView.getAdapter().getItemViewType(index);
				// Loading, no-data and error rows return 0 swipe directions, so only real items
				// can be swiped away.
				if (viewType == RecyleViewAdapterLoadMoreReBuild.ITEM_LOADING
						|| viewType == RecyleViewAdapterLoadMoreReBuild.ITEM_NO_DATA
						|| viewType == RecyleViewAdapterLoadMoreReBuild.ITEM_LOAD_ERROR)
					return 0;
				return super.getSwipeDirs(recyclerView, viewHolder);
			}

			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
				// Commits any earlier pending deletion before the new one overwrites the kept
				// item, so only the latest swipe can be undone.
				deleteObject();
				
				// The position is read before removeItem so the undo can reinsert the item at the
				// same index.
				indexDeleted = viewHolder.getAdapterPosition();
				objectDeleted = (T) adapter.removeItem(viewHolder
						.getAdapterPosition());

				snackbar = Snackbar.make(root, getSnackBarMessage(),
						Snackbar.LENGTH_LONG);

				snackbar.setAction(R.string.undo, new View.OnClickListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onClick(View v) {
						// After the timer or onDetach has run, the kept fields are cleared and
						// undo does nothing.
						if (indexDeleted < 0 || objectDeleted == null)
							return;

						adapter.getListObject().add(indexDeleted, objectDeleted);

						// A real item count of 1 means the list had no real items before this
						// reinsertion, so the whole list is refreshed instead of announcing a
						// single insertion.
						if (adapter.getRealItemCount() == 1) {
							adapter.notifyDataSetChanged();
						} else {
							adapter.notifyItemInserted(indexDeleted);
						}

						// A restored first item would be inserted above the visible area, so the
						// list scrolls to the top to show it.
						if (indexDeleted == 0) {
							listData.scrollToPosition(0);
						}
						
						onUnDeleteListener();

						// Clearing the fields stops a later timer tick or second tap from acting
						// on an item that has been restored.
						indexDeleted = -1;
						objectDeleted = null;
					}
				}).setActionTextColor(getResources().getColor(R.color.blue))
				.setDuration(5000);

				snackbar.show();
				
				// Any earlier pending message is dropped, so the five-second window restarts from
				// the newest swipe and matches the snackbar's setDuration(5000).
				myHandler.removeMessages(150);
				myHandler.sendEmptyMessageDelayed(150, 5000);

				onSwipObject();
			}
		};

		ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(
				simpleItemTouchCallback);
		mItemTouchHelper.attachToRecyclerView(listData);

	}
	
	protected void onUnDeleteListener() {};
	protected void onSwipObject() {};
	protected abstract String getSnackBarMessage();
	
	@Override
	public void onDetach() {
		// Once detached, undo is no longer possible: the snackbar is dismissed, the timer is
		// cancelled, and the pending deletion is committed at once.
		if (snackbar != null) {
			snackbar.dismiss();
		}
		
		if (myHandler != null) {
			myHandler.removeMessages(150);
		}
		
		deleteObject();
			
		super.onDetach();
	}
	
	/**
	 * The base version only clears the kept item. Overrides must call super, and they must use
	 * objectDeleted before doing so.
	 */
	@CallSuper
	protected void deleteObject() {
		indexDeleted = -1;
		objectDeleted = null;
	}
	
	/**
	 * Holds the fragment weakly so a queued message does not keep it alive. It ignores messages
	 * once the fragment is collected, detached or without an activity; onDetach has already
	 * committed the deletion in that case.
	 */
	private static class DeleteHandler extends Handler {
		private WeakReference<FragmentListSwipDelete<?>> fragmentRef;
		public DeleteHandler(FragmentListSwipDelete<?> fragment) {
			fragmentRef = new WeakReference<FragmentListSwipDelete<?>>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			FragmentListSwipDelete<?> mFragment = fragmentRef.get();
			if (mFragment == null)
				return;

			if (mFragment.isDetached() || mFragment.getActivity() == null) {
				return;
			}

			switch (msg.what) {
			case 150: // handle Delete object when snackbar dismissed
				mFragment.deleteObject();
				break;
			default:
			}
		}
	}

}
