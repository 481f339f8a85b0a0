/*
 * Item-click handler that opens PhotoScaleActivity with the tapped picture's path, taken from pics
 * by position, in the "image_path" extra.
 */
package xd.lormerio.app.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import xd.lormerio.app.activity.PhotoScaleActivity;

public class PicClickUtil implements AdapterView.OnItemClickListener{
	private List<String> pics;
	private Context context;
	
	public PicClickUtil(List<String> pics, Context context) {
		this.pics = pics;
		this.context = context;
	}	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int size = pics.size();
		
	    // 点击最后一个位置时不打开图片
	    if(size != position){
	    	Intent intent = new Intent(context, PhotoScaleActivity.class);
	    	intent.putExtra("image_path", pics.get(position));
	    	context.startActivity(intent);
	    }
	}

}
