/*
 * Static history of selected menu entries, kept in a lazily created singleton. Entries are pushed
 * as they are selected, and onbackPress drops the current one, runs the click of the one beneath
 * and marks it selected.
 */
package vn.com.mimenix.projectbase.mainMenu;

import java.util.Stack;

public class MainMenuStack {

    private Stack<MainMenuObject> stack;


   private static MainMenuStack instance;

   public static MainMenuStack getInstant(){
       if(instance == null){
           synchronized (MainMenuStack.class){
               if(instance == null){
                   instance = new MainMenuStack();
               }
           }

       }

       return instance;
   }

    public void  addMenuObject(MainMenuObject menuObject){
        if(stack == null){
            stack = new Stack<>();
        }

        stack.push(menuObject);
    }

    public boolean  onbackPress(){
        // At least two entries are needed, since the top one is the current selection. Example:
        // [A, B] pops B, runs A's click, sets indexChecked to A's id and returns true.
        if(stack==null ||  stack.size()<2){
            return false;
        }
        try{
            stack.pop();
            MainMenuObject menuObject  = stack.peek();
            menuObject.onClick();
            MainMenuObject.indexChecked  = menuObject.getId();
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }


        return false;
    }

    /**
     * Empties the history but leaves indexChecked as it is.
     */
    public void clearListSelected(){
        if(stack != null){
            stack.clear();
        }
    }
}
