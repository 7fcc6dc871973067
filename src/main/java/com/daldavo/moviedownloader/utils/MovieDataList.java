/*
 * Fetches movie data from the server at GetData.URL and hands the parsed results to the calling
 * screen. Each public method builds a GET URL, queues a Volley StringRequest, and in the response
 * listener parses the JSON and calls one method of ServiceResponse, which the constructing context
 * must implement. Volley delivers responses on the main thread, so the callbacks may update views
 * directly. A response that fails to parse is only logged and no callback is made. Of the error
 * listeners, only the search one reports back.
 */
package com.daldavo.moviedownloader.utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.daldavo.moviedownloader.firebaseandadsutils.GetData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieDataList {
    private StringRequest MyStringRequest;
    private static RequestQueue MyRequestQueue;
    private int RelatedWebSeriesFlag=0;
    /**
     * Holds the context given to the constructor, cast to ServiceResponse. A context that does not
     * implement the interface makes the constructor throw ClassCastException.
     */
    private ServiceResponse serviceResponse;

    /**
     * relatedList answers getMovieData, pageList answers getPageList, pageData answers
     * getPageDataList, and searchList answers getSearchList.
     */
    public interface ServiceResponse {
        void relatedList(MovieData movieData,ArrayList<MoviesData> relatedList);
        void pageList(int pageCount);
        void pageData(int pageCount,ArrayList<MoviesData> movies);
        void searchList(ArrayList<MoviesData> moviesList);
    }

    public MovieDataList(Context context) {
        serviceResponse = (ServiceResponse) context;
        // One request queue serves every instance, so its dispatcher threads are started once.
        if(MyRequestQueue==null){ MyRequestQueue = Volley.newRequestQueue(context.getApplicationContext()); }
    }

    //Select All Movie Rows
    public void getPageList(){
        // Expects a JSON array and reports its element count to pageList. For example, a
        // 12-element array calls pageList(12).
        String url = GetData.URL+"movies";
        MyStringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray json = new JSONArray(response);
                    serviceResponse.pageList(json.length());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {}
        });
        // The request runs off the main thread, so this method returns before any callback fires.
        MyRequestQueue.add(MyStringRequest);
    }

    //Select Movie Row by Page
    public void getPageDataList(int currentPage){
        // currentPage counts from zero while the server's page parameter counts from one, so
        // currentPage 0 requests page=1.
        String url = GetData.URL+"movies.php?page="+(currentPage+1);
        Log.e("CUSTOM---->",url);
        // A fresh list is made for each call and filled only by this request's listener.
        final ArrayList<MoviesData> list = new ArrayList<>();
        MyStringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // total_pages is read first. If it or data is missing, the JSONException skips
                    // pageData entirely.
                    int total_pages=json.getInt("total_pages");

                    JSONArray data = json.getJSONArray("data");
                    JSONObject temp;
                    for(int i=0;i<data.length();i++){
                        temp = data.getJSONObject(i);
                        list.add(new MoviesData(temp.getString("_id"),temp.getString("poster"),temp.getString("rating")));
                    }

                    serviceResponse.pageData(total_pages,list);

                } catch (JSONException e) {
                    Log.e("CUSTOM---->",e.getMessage()+"________");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("CUSTOM---->",error+"_____________");
                Log.e("CUSTOM---->",error.getLocalizedMessage()+"_____________");
            }
        });
        MyRequestQueue.add(MyStringRequest);
    }

    public void getSearchList(String sort,String type,String words){
        // sort, type and words are appended as given, with type sent as the genre parameter. The
        // response is a bare JSON array of summaries.
        String url = GetData.URL+"search.php?sort="+sort+"&genre="+type+"&keywords="+words;
        final ArrayList<MoviesData> list = new ArrayList<>();
        MyStringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray json = new JSONArray(response);
                    JSONObject temp;
                    for(int i=0;i<json.length();i++){
                        temp = json.getJSONObject(i);
                        list.add(new MoviesData(temp.getString("_id"),temp.getString("poster"),temp.getString("rating")));
                    }
                    // Reached only when every entry parsed. A single entry without _id, poster or
                    // rating means no searchList call at all.
                    serviceResponse.searchList(list);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A failed request reports an empty result, so the caller is not left waiting.
            @Override
            public void onErrorResponse(VolleyError error) {serviceResponse.searchList(list);}
        });
        MyRequestQueue.add(MyStringRequest);
    }



     public void getMovieData(String id){
        String url = GetData.URL+"movie.php?id="+id;
        MyStringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Needs the fields _id, imdb_id, title, year, synopsis, runtime, released,
                    // genres, rating, images.poster, images.fanart, images.banner and related. If
                    // any of them is missing, the parse aborts with no callback.
                    JSONObject json = new JSONObject(response);
                    JSONObject images = json.getJSONObject("images");
                    JSONArray genres=json.getJSONArray("genres");
                    ArrayList<String> genresString = new ArrayList<>();
                    for(int i=0;i<genres.length();i++){
                        genresString.add(genres.getString(i));
                    }
                    // The raw genres and torrents arrays are parsed inside MovieData. released is
                    // passed as seconds. A missing trailer or certification reads as "", and a
                    // missing torrents array as null.
                    MovieData movieData = new MovieData(json.getString("_id"),json.getString("imdb_id"),json.getString("title"),json.getString("year")
                            ,json.getString("synopsis"),json.getInt("runtime"),json.getLong("released"),json.optString("trailer"),json.optString("certification"),
                            json.optJSONArray("torrents"),json.getJSONArray("genres"),images.getString("poster"),images.getString("fanart"),images.getString("banner"),json.getString("rating"));
                    ArrayList<MoviesData> relatedList = new ArrayList<>();
                    JSONObject temp;
                    JSONArray related=json.getJSONArray("related");
                    for(int i=0;i<related.length();i++){
                        temp = related.getJSONObject(i);
                        relatedList.add(new MoviesData(temp.getString("_id"),temp.getString("poster"),temp.getString("rating")));
                    }
                    // The full movie and its related summaries are delivered together in one call.
                    serviceResponse.relatedList(movieData,relatedList);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {}
        });
        MyRequestQueue.add(MyStringRequest);
    }

}
