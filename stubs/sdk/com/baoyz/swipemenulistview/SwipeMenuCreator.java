// Stand-in for swipemenulistview's SwipeMenuCreator: fills each row's menu.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
