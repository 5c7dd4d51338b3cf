/*
 * Declares start and end bounds and a size, and extends raw Comparable.
 */
package app.net;

/**
 * 可以相互比较的区间。
 */
public interface RangeItem extends Comparable {

    int getStart();

    int getEnd();

    int size(); //区间大小
}
