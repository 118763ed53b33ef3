/*
 * Lets a model expose a numbered list of photo URLs; Consult implements it.
 */
package kr.co.torrinia.models;

public interface PhotoSource {
  public String getPhotoUrl(int index);
  
  public int getPhotoCount();
}
