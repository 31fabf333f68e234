/*
 * Reads, merges and writes per-player score rows in one SQLite table opened through
 * AndroidOpenDbHelper. loadScores merges in two passes. First it looks up each incoming Score by
 * fbid with fetchSingleScore on a readable handle and adds the stored score and total into that
 * object. Then it reopens the database writable and updates or inserts each row. fetchScoreFromDB
 * returns the highest scores, and deleteScoreInDB empties the table. Failures are swallowed or
 * printed, so callers see null or partial results instead of exceptions.
 */
package com.pelvitor.apps.fbfriendstrivia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class XMLParserHelper {
	
	/**
	 * The caller owns db and must keep it open, because this method closes only its cursor.
	 * Returns null when no row matches or the query throws.
	 */
	public Score fetchSingleScore(String fbidd, SQLiteDatabase db){
		String table = "adgfbfriendstrivia_quiz_score_table";
		String[] columns = new String[] {"_id", "adgfbfriendstrivia_score_column" , "adgfbfriendstrivia_total_column", "adgfbfriendstrivia_playername_column", "adgfbfriendstrivia_fbid_column"};
		String whereClause = "adgfbfriendstrivia_fbid_column=?";
		String[] whereArgs = new String[] {String.valueOf(fbidd)};
		String groupBy = null;
		String having = null; 
		String orderBy = null;
		// With a limit of one, the do-while body runs at most once.
		String limit = "1";
		Cursor c = null;
		Score s = null;
		try{		
			c = db.query(table, columns, whereClause, whereArgs, groupBy, having, orderBy, limit);
			if(c!=null){
				if(c.moveToFirst()){
					do{
						// Column indexes follow the order of the columns array above.
						int id = c.getInt(0);
						int score = c.getInt(1);
						int total = c.getInt(2);
						String player = c.getString(3);
						String fbid = c.getString(4);
						s = new Score(id, score, total, player, fbid);
					}while(c.moveToNext());
				}
			}
		}catch(Exception e){
			
		}finally{
			try{
				if(!c.isClosed()){
					c.close();
				}
			}catch(Exception e){
				
			}
		}
		return s;
	}

	
	public List<Score> fetchScoreFromDB(int top, Context context){
		// A non-positive request becomes 10; for example, top = 0 queries with limit "10".
		if(top<=0){
			top = 10;
		}
		int topCount = 0;
		// Stays null, not an empty list, when the table has no rows or the query fails, so callers
		// must check for null.
		List<Score> scoreList = null;
		SQLiteDatabase db = null;
		Cursor c = null;
		try{
			AndroidOpenDbHelper androidOpenDbHelperObj = new AndroidOpenDbHelper(context);
			db = androidOpenDbHelperObj.getReadableDatabase();
			String table = "adgfbfriendstrivia_quiz_score_table";
			String[] columns = new String[] {"_id", "adgfbfriendstrivia_score_column" , "adgfbfriendstrivia_total_column", "adgfbfriendstrivia_playername_column", "adgfbfriendstrivia_fbid_column"};
			String whereClause = null;
			String[] whereArgs = null;
			String groupBy = null;
			String having = null; 
			// Highest score first; rows with equal scores come back in no defined order.
			String orderBy = "adgfbfriendstrivia_score_column DESC ";
			String limit = ""+top;
			c = db.query(table, columns, whereClause, whereArgs, groupBy, having, orderBy, limit);
			if(c!=null){
				if(c.moveToFirst()){
					scoreList = new ArrayList<Score>();
					do{
						topCount++;
						int id = c.getInt(0);
						int score = c.getInt(1);
						int total = c.getInt(2);
						String player = c.getString(3);
						String fbid = c.getString(4);
						scoreList.add(new Score(id, score, total, player, fbid));
					}while(c.moveToNext());
				}
				
			}	
		}catch(Exception e){
			
		}finally{
			try{
				if(!c.isClosed()){
					c.close();
				}
			}catch(Exception e){}
			
			// This method opened the database itself, so it also closes it, unlike
			// fetchSingleScore.
			if(db!=null){
				try{
				db.close();
				}catch(Exception e){}
			}
				
		}
		return scoreList;
	}
	
	/**
	 * Mutates the passed Score objects. For example, a stored row of 3 of 5 plus an incoming 2 of
	 * 4 leaves the object at 5 of 9, and that value is written back.
	 */
	public void loadScores(final List<Score> scoreList, Context context){
		AndroidOpenDbHelper androidOpenDbHelperObj = new AndroidOpenDbHelper(context);
				SQLiteDatabase db = null;
		
				try{
					db = androidOpenDbHelperObj.getReadableDatabase();
					//1.Read score from db
					for(Score score : scoreList){
						try{
							Score dbScore = fetchSingleScore(score.fbid, db);
							if(dbScore!=null){
								score.total += dbScore.total;
								score.score += dbScore.score;
								score.presentInDB = 1;
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					
				 	// The readable handle is closed before a writable one is opened for the write
				 	// pass.
				 	db.close();
				 	db = androidOpenDbHelperObj.getWritableDatabase();
				 	for(Score score : scoreList){
				 		try{
							// 2. Insert/Update
					 		if(score.presentInDB == 1){
								// update returns the number of rows affected, and 0 means no row
								// carried this fbid, so a new row is inserted.
								if(updateScoreInDB(db,score)==0){
									//Some issue with updating
									insertScoreInDB(score, db);
								}
							}else{
								// Not present in DB
								insertScoreInDB(score, db);
							}
				 		}catch(Exception e){
							e.printStackTrace();
						}
					}
				  db.close();
				}catch(Exception e){
					e.printStackTrace();
				}
				
	}
	
	public long insertScoreInDB(Score sObj,SQLiteDatabase db){
	 		ContentValues values = new ContentValues();
	 		values.put("adgfbfriendstrivia_score_column", sObj.score);
	 		values.put("adgfbfriendstrivia_total_column", sObj.total);
	 		values.put("adgfbfriendstrivia_playername_column", sObj.player);
	 		values.put("adgfbfriendstrivia_fbid_column", sObj.fbid);
 			// SQLiteDatabase.insert returns the new row id, or -1 on failure.
 			long columnID = db.insert("adgfbfriendstrivia_quiz_score_table", null, values);
	 		QuizUtils.Logg("Values inserted column ID is :", ""+columnID);
	 		return columnID;
	}
	
	public void deleteScoreInDB(Context context){
		AndroidOpenDbHelper androidOpenDbHelperObj = new AndroidOpenDbHelper(context);
		SQLiteDatabase db = androidOpenDbHelperObj.getWritableDatabase();
		
		  	// A null where clause deletes every row, and the return value is the deleted row
		  	// count, which the toast shows.
		  	long columnID = db.delete("adgfbfriendstrivia_quiz_score_table", null, null);
		      db.close();
		      
		      Toast.makeText(context,"Values deleted column ID is :" + columnID,Toast.LENGTH_SHORT).show();

	}
	
	public long updateScoreInDB(SQLiteDatabase db,Score sObj){
 		long columnId = 0;
			ContentValues values = new ContentValues();
			values.put("adgfbfriendstrivia_score_column", sObj.score);
	 		values.put("adgfbfriendstrivia_total_column", sObj.total);
	 		values.put("adgfbfriendstrivia_playername_column", sObj.player);
			// The fbid column is only matched, never rewritten, and every row with that fbid
			// receives the new values.
			columnId = db.update("adgfbfriendstrivia_quiz_score_table",values,"adgfbfriendstrivia_fbid_column=?", new String[] {String.valueOf(sObj.fbid)});
			QuizUtils.Logg("Values updated column ID is :" + columnId+ " for player:"+sObj.player+" id:", ""+sObj.id);
			return columnId;
	      }
	
	
}
