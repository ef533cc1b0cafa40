/*
 * Serializable holder of one match's start details: id, date, times, content and two long timings.
 */
package com.valmenix.room.utils.data;

import java.io.Serializable;

public class GameMatchStartData implements Serializable {

  public String matchId;
  public String date;
  public String times;
  public String content;
  public long keepTime;
  public long thirdStartTime;
}
