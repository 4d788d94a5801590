/*
 * Holds a user account parsed from JSON by Gson, with the subscribed packages under the "package"
 * key. Package membership is keyed on idPackage: addPackage checks isRegisterPage so that an id is
 * added only once, and removePackage drops every entry with a matching id.
 */
package vn.com.mimenix.video.cliptonghop.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AccountObject implements Serializable {
    public String msisdn;
    public String avatar;
    @SerializedName("free_time")
    public String freeTime;
    @SerializedName("display_name")
    public String displayName;
    @SerializedName("coin_number")
    public int coinNumber;
    @SerializedName("star_number")
    public int starNumber;
    @SerializedName("id_account")
    public String idAccount;
    @SerializedName("package")
    private ArrayList<AccountPackageObject> listPackageObject;


    public ArrayList<AccountPackageObject> getListPackageObject() {
        return listPackageObject;
    }

    public void setListPackageObject(ArrayList<AccountPackageObject> listPackageObject) {
        this.listPackageObject = listPackageObject;
    }

    /**
     * True once at least one package is held. A null list, as when the JSON had no "package" key,
     * counts as none.
     */
    public boolean isRegisterPackage(){
        if(listPackageObject != null && listPackageObject.size() > 0){
            return true;
        }
        return false;
    }

    /**
     * Does a linear scan that compares idPackage values, not object identity. The argument is only
     * read when the list is non-empty.
     */
    public boolean isRegisterPage(AccountPackageObject object){
        if(listPackageObject != null && listPackageObject.size() > 0){
            for (AccountPackageObject packageObject : listPackageObject){
                if(packageObject.idPackage == object.idPackage)
                    return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Creates the list lazily, so a later isRegisterPackage sees it. An object whose idPackage is
     * already present is ignored.
     */
    public void addPackage(AccountPackageObject object){
        if(listPackageObject == null)
            listPackageObject = new ArrayList<>();
        if(!isRegisterPage(object)){
            listPackageObject.add(object);
        }
    }

    public void removePackage(AccountPackageObject object){
        if(listPackageObject != null){
            // Stepping i back after a removal re-checks the element that shifted into slot i, so
            // adjacent duplicates such as ids [3, 3] are both removed.
            for (int i = 0; i < listPackageObject.size(); ++i){
                if(listPackageObject.get(i).idPackage == object.idPackage){
                    listPackageObject.remove(i);
                    --i;
                }
            }
        }
    }
}
