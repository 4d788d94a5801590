/*
 * Binds a menu row as selected or unselected by comparing its entry's id with
 * MainMenuObject.indexChecked, and handles taps on the row.
 */
package vn.com.mimenix.projectbase.mainMenu;

import android.view.View;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;

public abstract class MainMenuViewHolder extends BaseViewHolder<MainMenuObject> {
    public MainMenuViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindView(final MainMenuObject menuObject) {
        if(menuObject.getId().equals(MainMenuObject.indexChecked)){
            bindViewSelected(menuObject);
        }else {
            bindViewUnselected(menuObject);
        }
        itemView.setClickable(true);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the current entry, or on an entry without an action, are ignored.
                if(!MainMenuObject.indexChecked.equals(menuObject.getId()) && menuObject.haveOnMenuClickListener()){
                	
                	if(menuObject.needAddtoStack()){
                		/*
                		 * not add duplicate item stack
                		 * */
                		MainMenuObject.indexChecked = menuObject.getId();
                		// indexChecked is set first so that the full redraw unhighlights the old
                		// row and highlights this one.
                		getAdapter().notifyDataSetChanged();
                		 MainMenuStack.getInstant().addMenuObject(menuObject);
                	}
                    menuObject.onClick();
                }
            }
        });
    }

    protected  abstract void bindViewSelected(MainMenuObject menuObject);

    protected abstract void bindViewUnselected(MainMenuObject menuObject);
}
