/*
 * Base for a main-menu entry: subclasses provide the view holder and an id, and a click action may
 * be attached. indexChecked is static state holding the selected entry's id; MainMenuViewHolder
 * reads it when binding, and it is written there and by MainMenuStack.
 */
package vn.com.mimenix.projectbase.mainMenu;

import android.view.ViewGroup;

import vn.com.mimenix.projectbase.model.VegaMediaObject;

public abstract class MainMenuObject extends VegaMediaObject{
    public static String indexChecked = "";

    @Override
    public abstract MainMenuViewHolder getViewItemViewHolder(int viewtype, ViewGroup parent);

    public abstract String getId();

    private OnMenuClickListener menuClickListener;

    public MainMenuObject setOnMenuClickListener(OnMenuClickListener listener){
        this.menuClickListener = listener;
        return this;
    }

    public interface OnMenuClickListener{
        void onClick();
    }

    public boolean haveOnMenuClickListener(){
        return menuClickListener!=null;
    }

    /**
     * Subclasses can return false to run the action without marking the entry selected or adding
     * it to the stack.
     */
    protected boolean needAddtoStack() {
		return true;
	}

    /**
     * Returns true only when an attached action was run.
     */
    public boolean onClick(){
        if(menuClickListener!=null){
            menuClickListener.onClick();
        	
            return true;
        }
        return false;
    }
}
