/*
 * Serializable holder for a uid and a score, both kept as text, plus an int lottery_num that
 * defaults to 0 rather than null when never set.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

public class User implements Serializable{
private	String  uid;
private String score;
private	int lottery_num;

public void setUid(String uid){this.uid=uid;}
public String getUid(){return this.uid;}
public void setScore(String score){this.score=score;}
public String getScore(){return this.score;}
public void setLottery_num(int lottery_num){this.lottery_num=lottery_num;}
public int getLottery_num(){return this.lottery_num;}
}
