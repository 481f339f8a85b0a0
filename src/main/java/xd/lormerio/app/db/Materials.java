/*
 * Plain data holder for a material: a video path, a title and a point name, plus a list of
 * PointInfoItem and a nested list of Materials, so an instance can hold child materials of its own
 * type. The accessors only store and return references.
 */
package xd.lormerio.app.db;

import java.util.ArrayList;

public class Materials {
	private String video;
	private String title;
	private String pointname;
	private ArrayList<PointInfoItem> list_point;
	private ArrayList<Materials> list_Materials;
	
	
	public ArrayList<Materials> getList_Materials() {
		return list_Materials;
	}
	public void setList_Materials(ArrayList<Materials> list_Materials) {
		this.list_Materials = list_Materials;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getVideo() {
		return video;
	}
	public void setVideo(String video) {
		this.video = video;
	}
	public ArrayList<PointInfoItem> getList_point() {
		return list_point;
	}
	public void setList_point(ArrayList<PointInfoItem> list_point) {
		this.list_point = list_point;
	}
	public String getPointname() {
		return pointname;
	}
	public void setPointname(String pointname) {
		this.pointname = pointname;
	}
}
