/*
 * Copies a prebuilt SQLite question bank from the app assets into the app's database folder, then
 * serves questions from it. createDataBase must run first so the file exists. Each query method
 * then opens its own read-write connection through openDataBase, runs its statements and closes
 * it. Questions are grouped by a local code and a category. A bAsked flag tracks which ones have
 * been handed out, so random picks don't repeat until a group runs out and is reset.
 */
package com.welvodex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welvodex.util.Question;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class databasehelper extends SQLiteOpenHelper{

	/**
	 * Used both as the asset name to copy and as the on-disk database file name.
	 */
	private static String DATABASE_NAME = "Masquerade.sqlitedb";
	/**
	 * Database directory with a trailing slash, so path + DATABASE_NAME is the full file path.
	 */
	private String path;
	
	/**
	 * Connection opened by openDataBase and shared by the query and update methods; null until
	 * first opened.
	 */
	private SQLiteDatabase myDataBase;
	private Context myContext;

	public databasehelper(Context context) {
		super(context, DATABASE_NAME, null, 1);
		myContext = context;
		path = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
	}

	public void createDataBase() throws IOException {
		boolean dbExist = checkDataBase();
		if (dbExist) {
			// do nothing - database already exist
		} else {
			// Creates the database directory and an empty database at the path, so the copy below
			// has somewhere to write; the copy then overwrites that file with the asset bytes.
			this.getReadableDatabase();

			try {
				copyDataBase();
			} catch (IOException e) {
				// The IOException is rethrown as an Error, so a caller's IOException handling does
				// not see copy failures.
				throw new Error("Error copying database");
			}

			// Releases the connection made by getReadableDatabase once the copy is written.
			this.close();
		}
	}

	/**
	 * Only tests that the file exists at the database path; a partly copied file still counts as
	 * present.
	 */
	private boolean checkDataBase() {
		boolean checkDB = false;
		try {
			String myPath = path + DATABASE_NAME;
			File databaseFile = new File(myPath);
			if (databaseFile.exists()) {
				checkDB = true;
			}

		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return checkDB;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 * */
	private void copyDataBase() throws IOException {

		InputStream myInput = myContext.getAssets().open(DATABASE_NAME);
		String outFileName = path + DATABASE_NAME;

		OutputStream myOutput = new FileOutputStream(outFileName);

		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, which ends the loop; each write passes only the bytes
		// actually read, up to 1024.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	public void db_delete() {
		File file = new File(path + DATABASE_NAME);
		if (file.exists()) {
			// Once the file is gone, the next createDataBase copies the asset again.
			file.delete();
			System.out.println("delete database file.");
		}
	}

	public void openDataBase() throws SQLException {
		myDataBase = SQLiteDatabase.openDatabase(path + DATABASE_NAME, null,
				SQLiteDatabase.OPEN_READWRITE);
		myDataBase.setLockingEnabled(false);

	}

	@Override
	public synchronized void close() {
		if (myDataBase != null)
			myDataBase.close();
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	public int getTotalQue(int myLocal){
		int count = 0;
	    this.openDataBase();
		// Counts every row for the local code, whatever its category or bAsked value.
		Cursor c = myDataBase.rawQuery("SELECT Count(*) FROM Questions where local="+myLocal,null);
		if (c != null && c.moveToFirst()) 
		{
			 count = c.getInt(0);
		}   
		c.close();
		myDataBase.close();
		SQLiteDatabase.releaseMemory();
		return count;
	}
	
	public Question getQuestion(int cat, int local){
		Question que = new Question();
		this.openDataBase();
		// Picks one random unasked row for this local code and category; with SELECT *, column 2
		// is questionid and column 3 is questiontext.
		Cursor c = myDataBase.rawQuery("SELECT * FROM Questions WHERE bAsked = 0 AND local="+local+" AND category ="+ cat+" ORDER BY RANDOM() LIMIT 1",null);
		// When no row matches, the returned Question keeps its defaults: id 0 and null text.
		if (c != null && c.moveToFirst()){
			 String s= c.getString(3);
			 if(s.length()>0){
			 }else{
				 // empty question text: pick another random question
				 c.close();
				 // The second pick is used as it is, without checking its text again.
				 c = myDataBase.rawQuery("SELECT * FROM Questions WHERE bAsked = 0 AND local="+local+" AND category ="+ cat+" ORDER BY RANDOM() LIMIT 1",null);
				 c.moveToFirst();
			 }
			 que.questionid = c.getInt(2);
			 que.questiontext= c.getString(3);
			 // Marks the row as asked through myDataBase, which must still be open at this point.
			 updatequestion(que.questionid);
		}  
		c.close();
		// Counts what is left unasked after marking; for example, a category with 3 questions
		// gives 0 after its third pick, and all 3 rows are reset to unasked.
		c = myDataBase.rawQuery("SELECT Count(*) FROM Questions WHERE bAsked = 0 AND  local="+local+" AND category ="+ cat,null);
		if (c != null && c.moveToFirst()){
			// reset the category once its last unasked question is used
			if(c.getInt(0)<=0){
				updatequestionasked(cat, local);
			}
		}
		c.close();
		myDataBase.close();
		SQLiteDatabase.releaseMemory();
		return que;		
	}
	
	/**
	 * Clears bAsked for every row of one category and local code; myDataBase must already be open,
	 * as it is inside getQuestion.
	 */
	public synchronized void updatequestionasked(int cat, int local){
		ContentValues initialValues = new ContentValues();
		initialValues.put("bAsked", false);		
		myDataBase.update("Questions", initialValues,"category ="+cat + " and local="+local, null);	    
	}
	
	/**
	 * Sets bAsked on the row with this questionid; the connection must already be open here too.
	 */
	public synchronized void updatequestion(int id) {
	    ContentValues initialValues = new ContentValues();
	    initialValues.put("bAsked", true);

	   myDataBase.update("Questions", initialValues,"questionid="+id, null);
	}
	
	public int getMaxQuestionId(){
		int temp=0;
		this.openDataBase();
		// Largest questionid across all local codes, which Insert_Que uses to number new rows.
		Cursor c = myDataBase.rawQuery("select MAX(questionid) from Questions",null);
		if (c != null && c.moveToFirst()) 
		{
			 temp = c.getInt(0);
		}   
		c.close();
		myDataBase.close();
		SQLiteDatabase.releaseMemory();
		return temp;
	}
	
	public void deleteQuestion(int myLocal) {
	    this.openDataBase();
		// Removes every question for the local code, in all categories.
		myDataBase.delete("Questions", "local="+ myLocal, null);		
		myDataBase.close();
		SQLiteDatabase.releaseMemory();
	}  
	
	public void Insert_Que(Question que){
		// Must run before openDataBase because getMaxQuestionId closes the shared connection when
		// it finishes.
		int id = getMaxQuestionId();
		this.openDataBase();	
	    ContentValues initialValues = new ContentValues();
	    // New questions start out unasked.
	    initialValues.put("bAsked", false);
	    // The new id is one above the current maximum; for example, a maximum of 41 gives 42.
	    initialValues.put("questionid", id+1);
	    initialValues.put("questiontext", que.questiontext);
	    initialValues.put("category", que.category);
	    initialValues.put("local", que.local);
		myDataBase.insert("Questions", null, initialValues);
		myDataBase.close();
		Log.i("QUESTIONID========", ""+id);
	}
}
