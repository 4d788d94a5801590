/*
 * Collects request tags in a list created on first use, so that cancelAllRequest can cancel each
 * tagged request through the shared RequestUtil queue.
 */
package vn.com.mimenix.projectbase.network.api;

import java.util.ArrayList;

public class AddRequestUtil {
	protected  ArrayList<String> listRequestTag;
	public void addRequestTag(String requestTag){
		if(listRequestTag==null){
			synchronized (AddRequestUtil.class) {
				if(listRequestTag==null){
					listRequestTag = new ArrayList<String>();
				}
			}
		}
	
		listRequestTag.add(requestTag);
	}
	
	public void cancelAllRequest(){
		if(listRequestTag!=null){
			for(String tag:listRequestTag){
				RequestUtil.getInstant().cancelRequest(tag);
			}
		}
		
	}

}
