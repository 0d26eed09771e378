/*
 * Turns a JSON reply into a list of string maps, one per element of its Articles array, reusing
 * the JSON field names as map keys.
 */
package com.tordatix.article;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleParser {
	/**
	 * Every listed field must be present because getString throws on a missing key; ArcShareUrl is
	 * also required when className is InformationFragment or CelebrityFragment.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static List parseArticles(String result, String className){

		List list = null;
		try{
			list = new ArrayList();

			JSONObject jsonObject = new JSONObject(result);
			JSONArray jsonArray = jsonObject.getJSONArray("Articles");

			for(int i=0; i<jsonArray.length(); i++){

				jsonObject = jsonArray.getJSONObject(i);
				String id = jsonObject.getString("ArcID");
				String faceImg = jsonObject.getString("ArcFaceImage");
				String title = jsonObject.getString("ArcTitle");
				String introduce = jsonObject.getString("ArcIntroduce");
				String arcClass = jsonObject.getString("ArcClass");
				String comment = jsonObject.getString("ArcCommentNum");
				String likeNum = jsonObject.getString("ArcLikeNum");
				String videoId = jsonObject.getString("ArcVideos");
				String audioId = jsonObject.getString("ArcAudio");
				String arcUri = jsonObject.getString("ArcUrl");
				String liked = jsonObject.getString("ArcLikeClicked");
				String favorites = jsonObject.getString("ArcFavorites");
				String favImage = jsonObject.getString("ArcFavImage");
				
				Map map = new HashMap();
				map.put("ArcID", id);
				map.put("ArcFaceImage", faceImg);
				map.put("ArcTitle", title);
				map.put("ArcIntroduce", introduce);
				map.put("ArcClass", arcClass);
				map.put("ArcCommentNum", comment);
				map.put("ArcLikeNum", likeNum);
				map.put("ArcVideos", videoId);
				map.put("ArcAudio", audioId);
				map.put("ArcUrl", arcUri);
				map.put("ArcLikeClicked", liked);
				map.put("ArcFavorites", favorites);
				map.put("ArcFavImage", favImage);
				if(className.equals("InformationFragment") || className.equals("CelebrityFragment")){
					String shareUri = jsonObject.getString("ArcShareUrl");
					map.put("ArcShareUrl", shareUri);
				}
				
				list.add(map);
			}
		}catch(Exception e){
			e.printStackTrace();
			list.clear();
		}
		
		return list;
	}
}
