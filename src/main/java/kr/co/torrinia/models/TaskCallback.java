/*
 * Callback that receives the finished task itself, so listeners can inspect it.
 */
package kr.co.torrinia.models;

public interface TaskCallback <E>{
  void onFinished(E task);
}
