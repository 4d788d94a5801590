/*
 * Base RecyclerView adapter for a slide menu: it keeps the menu items and the id of the selected
 * one, leaves subclasses to draw selected and unselected rows, and turns a row click into a
 * selection for a listener. A click goes through sendPositionSelect, which stores the new id,
 * redraws every row and then calls the listener. Clicking the item already selected, or one the
 * subclass refuses, only closes the menu. Lookups by id scan the list in order.
 */
package vn.com.mimenix.projectbase.homescreen;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

public abstract class BaseNavigationAdapter extends RecyclerView.Adapter {

    protected ArrayList<BaseMainMenuObject> itemsData;//list data hiển thị trong navigation menu
    protected String currentPositionId;//id của item đang được chọn
    /**
     * Set through setOnItemClickListener and may stay null, so each use checks it first.
     */
    protected OnSlideMenuItemClickListener menuItemClickListener;

    public BaseNavigationAdapter(ArrayList<BaseMainMenuObject> itemsData) {
        // A null list becomes an empty one, so getItemCount and the id lookups can run without a
        // null check.
        this.itemsData = itemsData == null ? new ArrayList<>() : itemsData;
    }

    public BaseMainMenuObject getObject(int index) {
        BaseMainMenuObject item = null;
        // An index out of range prints the stack trace and gives null instead of throwing; for
        // example, index 5 on a list of 3 items returns null.
        try {
            item = itemsData.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public int getItemCount() {
        return itemsData.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // TextUtils.equals treats two nulls as equal, so while nothing is selected (null) an item
        // whose id is null is drawn as selected.
        if (TextUtils.equals(currentPositionId, itemsData.get(position).getObjectId())) {
            onBindViewHolderNavigationSelected(viewHolder, position);
        } else {
            onBindViewHolderNavigationUnselected(viewHolder, position);
        }
        viewHolder.itemView.setClickable(true);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click from the list always asks for the id to be added to the drawer's
                // selection stack (isAddToStack true).
                sendPositionSelect(itemsData.get(position), true);
            }
        });
    }

    public abstract void onBindViewHolderNavigationUnselected(RecyclerView.ViewHolder viewHolder, int position);

    public abstract void onBindViewHolderNavigationSelected(RecyclerView.ViewHolder viewHolder, int position);

    public void sendPositionSelect(BaseMainMenuObject object, boolean isAddToStack) {
        // The object and its id must be non-null here. A repeat click or a refused item leaves the
        // selection unchanged and only asks the listener to close the menu.
        if (object.getObjectId().equals(currentPositionId) || !isNeedhandleItem(object.getObjectId())) {
            if (menuItemClickListener != null) {
                menuItemClickListener.closeMenu();
            }
            return;
        }
        currentPositionId = object.getObjectId();
        // A full redraw is needed so the previously selected row is rebound as unselected and the
        // new row as selected.
        notifyDataSetChanged();

        if (menuItemClickListener != null) {
            menuItemClickListener.onMenuItemClick(object, isAddToStack);
        }
    }

    public void setOnItemClickListener(OnSlideMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public int getPositionForItem(String id) {
        // Returns the index of the first item whose id matches, or -1 when none does.
        for (int index = 0; index < itemsData.size(); index++) {
            if (TextUtils.equals(itemsData.get(index).getObjectId(), id)) {
                return index;
            }
        }
        return -1;
    }

    public BaseMainMenuObject getItemForId(String id) {
        for (int index = 0; index < itemsData.size(); index++) {
            if (TextUtils.equals(itemsData.get(index).getObjectId(), id)) {
                return itemsData.get(index);
            }
        }
        return null;
    }

    /**
     * Lets a subclass turn down an item id, so clicking it changes no selection.
     */
    protected abstract boolean isNeedhandleItem(String idPosition);

    public interface OnSlideMenuItemClickListener {
        /**
         * isReplace receives the isAddToStack value given to sendPositionSelect.
         */
        void onMenuItemClick(BaseMainMenuObject object, boolean isReplace);

        void closeMenu();
    }

}
