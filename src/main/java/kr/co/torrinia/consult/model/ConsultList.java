/*
 * Array list of consult posts that can find a post's position by idx, returning the first match or
 * -1.
 */
package kr.co.torrinia.consult.model;

import java.util.ArrayList;

public class ConsultList extends ArrayList<Consult> {
  public int indexOfIdx(int idx) {
    for (int i = 0; i < this.size(); i++) {
      Consult consult = this.get(i);
      if (consult.idx == idx)
        return i;
    }
    return -1;
  }
}
