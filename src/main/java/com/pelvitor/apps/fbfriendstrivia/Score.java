/*
 * Serializable record of one player's result, ordered by compareTo so the highest score comes
 * first and matched in equals by fbid alone.
 */
package com.pelvitor.apps.fbfriendstrivia;

import java.io.Serializable;

public class Score implements Serializable, Comparable<Score>{
	private static final long serialVersionUID = -6604838968595843466L;
	public int score=0,total=0;
	public int id;
	public String player;
	public String fbid;
	public int presentInDB=0;
	
	
	@Override
	public int compareTo(Score another) {
		int res = 0;
		if (this.score > another.score) {
			res = -1;
		} else if (this.score < another.score) {
			res = 1;
		}
		return res;
	}
	
	
	public Score(int id)
	{
		super();
		this.id = id;
	}
	
	
	public Score(int id,int score,int total,String player,String fbid)
	{
		super();
		this.id = id;
		this.score = score;
		this.total = total;
		this.player = player;
		this.fbid=fbid;
	}
	
	
	/**
	 * Leaves id, score and total at 0 and player null; only fbid is set.
	 */
	public Score(String fbid)
	{
		super();
		this.fbid=fbid;
	}


	public String toString(){
		StringBuilder stuff = new StringBuilder(100);
		stuff.append("\n id :" + id);
		stuff.append("\n score :" + score);
		stuff.append("\n total :" + total);
		stuff.append("\n player :" + player);
		stuff.append("\n fbid :" + fbid);

		return stuff.toString();
	}
	
	@Override
	public boolean equals(Object obj){
		boolean ret = false;
		if(obj != null && obj instanceof Score){
			Score update = (Score)obj;

			if(update.fbid.equals(this.fbid))
				ret = true;
		}
		return ret;
	}


	public String getFbid() {
		return fbid;
	}


	public void setFbid(String fbid) {
		this.fbid = fbid;
	}

}//end of class
