/*
 * Keeps the user's wish list in the table `data` of moviedata.db, a database that
 * SQLiteAssetHelper provides from the app's assets. The constructor opens a writable connection
 * that every method reuses. Each row holds the id in column 0, the poster in column 3 and the
 * rating times ten in column 4. add writes these rows and get reads them back as MoviesData. add
 * and remove also show an Alerter banner, so the context must be an Activity.
 */
package com.daldavo.moviedownloader.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;
import com.daldavo.moviedownloader.R;
import com.tapadoo.alerter.Alerter;

import java.util.ArrayList;

public class WishList extends SQLiteAssetHelper {

    private static final String DATABASE_NAME = "moviedata.db";
    private static final int DATABASE_VERSION = 1;
    Context context;
    SQLiteDatabase db;

    public WishList(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        db = getWritableDatabase();
    }

    //Add movie into wishlist
    public void add(MovieData movieData){
        // The values fill the table's five columns in order. The rating must parse as a float;
        // "7.5" is stored as 75.0.
        Object[] values = new Object[]{movieData.getId(),movieData.getImdb_id(),movieData.getTitle(),movieData.getImages_poster(),Float.parseFloat(movieData.getRating())*10};
        db.execSQL("INSERT INTO `data` VALUES(?,?,?,?,?)",values);
        Alerter.create((Activity) context)
                .setText(movieData.getTitle()+" added successfully to wish list")
                .setBackgroundColor(R.color.colorPrimary)
                .setIcon(R.drawable.ic_add)
                .show();
    }

    //Remove movie from wishlist
    public void remove(String id,String title){
        // Deletes every row with this id, so one call undoes repeated adds.
        db.execSQL("DELETE FROM `data` WHERE id=?",new Object[]{id});
        Alerter.create((Activity) context)
                .setText(title+" removed successfully from wish list")
                .setBackgroundColor(R.color.colorPrimary)
                .setIcon(R.drawable.ic_remove)
                .show();
    }

    //Get all movies data from wishlist
    public ArrayList<MoviesData> get(){
        ArrayList<MoviesData> movies = new ArrayList<>();
        String SELECT_QUERY = "SELECT DISTINCT * FROM `data`";
        Cursor cursor = db.rawQuery(SELECT_QUERY,null);
        while (cursor.moveToNext()){
            // Column 4 is divided back by ten, so a stored 75.0 gives the rating "7.5".
            movies.add(new MoviesData(cursor.getString(0),cursor.getString(3),String.valueOf(cursor.getFloat(4)/10)));
        }
        cursor.close();
        return movies;
    }

    //Check movie already available there
    public boolean checkWatchLater(String id){
        String SEARCH_QUERY = "SELECT DISTINCT * FROM `data` WHERE id=?";
        Cursor cursor = db.rawQuery(SEARCH_QUERY,new String[]{id});
        int count = cursor.getCount();
        cursor.close();
        // Any matching row counts as present, however many there are.
        if(count==0){
            return false;
        }else {
            return true;
        }
    }

}
