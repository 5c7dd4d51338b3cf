/*
 * Getters only; nothing here sets or validates the values.
 */
package app.net;

/**
 * IndexProvider 接口提供6个索引值的获取方法。
 */
public interface IndexProvider {
    int getFirstIndex();
    int getSecondIndex();
    int getThirdIndex();
    int getFourthIndex();
    int getFifthIndex();
    int getSixthIndex();

}
