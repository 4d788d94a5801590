package vn.com.mimenix.projectbase.network.api;

/**
 * One request parameter. RequestUtil.buildPara puts the pairs into the ordered parameter map.
 */
public class ParaItem {
    public String key;
    public String value;

    public static ParaItem buildItem(String key, String value) {
        ParaItem item = new ParaItem();
        item.key = key;
        item.value = value;
        return item;
    }
}
