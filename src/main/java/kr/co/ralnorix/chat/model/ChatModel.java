/*
 * Model class with only a no-argument constructor and no state.
 */
package kr.co.ralnorix.chat.model;

public class ChatModel {
    public ChatModel() {
    }
}
