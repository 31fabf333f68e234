/*
 * Serializable holder for one trivia question: its id, question text, four options, answer, image
 * and friend fields are public and set directly or through the constructors. Identity is the id
 * alone, since equals and hashCode both use only id, so two Quiz objects with the same id are
 * equal even when their text differs.
 */
package com.pelvitor.apps.fbfriendstrivia;

import com.pelvitor.apps.dto.QuizEnum;

import java.io.Serializable;

public class Quiz implements Serializable {
	private static final long serialVersionUID = -6604838968595843423L;
	
	public int id;
	public String friendId,friendName;
	public String op1,op2,op3,op4,question,image,answer;
	/**
	 * Fixed sizes, two question parts and four answer characters, allocated with every instance.
	 */
	public String[] questionArr = new String[2];
	public char[] answerCh= new char[4];
	public int anwserIndex=0;
	public QuizEnum quizEnum = QuizEnum.TEXT;
	
			
	public Quiz(int id)
	{
		super();
		this.id = id;
	}
	
	/**
	 * dlevel, fav and read are accepted but not stored, and the friend fields stay null.
	 */
	public Quiz(int id,String question,String answer,String op1,String op2,String op3,String op4,String image,String dlevel,int fav,int read)
	{
		super();
		this.id = id;
		this.question = question;
		this.image = image;
		this.op1=op1;
		this.op2=op2;
		this.op3=op3;
		this.op4=op4;
		this.answer = answer;
	}


	public String toString(){
		StringBuilder stuff = new StringBuilder(100);
		stuff.append("\n id :" + id);
		stuff.append("\n question :" + question);
		stuff.append("\n answer :" + answer);
		stuff.append("\n op1 :" + op1);
		stuff.append("\n op2 :" + op2);
		stuff.append("\n op3 :" + op3);
		stuff.append("\n op4 :" + op4);
		stuff.append("\n image :" + image);

		return stuff.toString();
	}
	
	public boolean equals(Object obj){
		boolean ret = false;
		if(obj != null && obj instanceof Quiz){
			Quiz quiz = (Quiz)obj;

			if(quiz.id == this.id)
				ret = true;
		}
		return ret;
	}

	public int hashCode(){
		return id;
	}

}//end of class
