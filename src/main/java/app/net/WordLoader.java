/*
 * Loads words, one per line, from an asset or a file into a character trie, then finds, tests for
 * or masks those words in text. The trie is nested HashMaps: each node maps a Character to its
 * child node and holds the key isEnd, set to "1" when a word ends there and "0" otherwise.
 * initFromAssets and initFromFile clear the current tree at once, then read and build on the io
 * scheduler, and buildTree publishes the finished tree with one write to the volatile wordTree.
 * Every check walks wordTree, so init or initTree must have run first.
 */
package app.net;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WordLoader {

    public static volatile HashMap wordTree;
    public static final String FILE_NAME = "CensorWords.txt";

    /**
     * matchType values for checkSensitiveWord: 1 stops at the first word end reached, 2 keeps
     * walking to find the longest.
     */
    public static final int MIN_MATCH_TYPE = 1;
    public static final int MAX_MATCH_TYPE = 2;

    public static final String TAG = "SensitiveWordUtil";

    /**
     * @param context Context
     */
    public static void init(Context context) {
        WordLoader.initFromAssets(context, FILE_NAME);
    }

    /**
     * 检查文字中从开始坐标起是否有敏感词
     * @param txt 要处理的文本
     * @param beginIndex 开始坐标
     * @param matchType 类型（1 最小化匹配 2 最大化匹配）
     * @return 命中的长度，未命中为0
     */
    public static int checkSensitiveWord(String txt, int beginIndex, int matchType) {
        boolean flag = false;
        int matchFlag = 0;// 匹配标识数默认为0
        int matchLen = 0;
        char word;
        Map nowMap = wordTree;
        for (int i = beginIndex; i < txt.length(); i++) {
            word = txt.charAt(i);// 获取指定key
            // The char is autoboxed to Character, matching the keys buildTree stores, so it never
            // collides with the String key isEnd.
            nowMap = (Map) nowMap.get(word);
            if(nowMap != null) {// 存在，则判断是否为最后一个
                matchFlag++;
                // With tree {中国, 中国人民} and text 中国人民好 from index 0: 国 records length 2, and type 1
                // returns 2 here. Type 2 goes on to 民 and returns 4, stopping at 好, which has no
                // child. For 中国人, type 2 still returns 2, the last end it saw.
                if("1".equals(nowMap.get("isEnd"))) {
                    flag = true;
                    matchLen = matchFlag;
                    if(MIN_MATCH_TYPE == matchType) {// 最小规则，直接返回,最大规则需再寻找最长规则
                        break;
                    }
                }
            } else {
                break;
            }
        }
        // Hits shorter than two characters are reported as 0, so one-character words never match.
        return matchLen < 2 || !flag ? 0 : matchLen;
    }

    public static boolean containsSensitiveWord(String txt) {
        return containsSensitiveWord(txt, MAX_MATCH_TYPE);
    }

    /**
     * @return 是否包含敏感词
     */
    public static boolean containsSensitiveWord(String txt, int matchType) {
        boolean flag = false;
        // Every start index is checked, even after a hit, before the result is returned.
        for(int i = 0 ; i < txt.length() ; i++){
            int matchFlag = checkSensitiveWord(txt, i, matchType); // 判断是否包含敏感字符
            if(matchFlag > 0){    // 大于0存在，返回true
                flag = true;
            }
        }
        return flag;
    }
    /**
     * 将敏感词集合构建成一个DFA算法模型：
     *  中 = {
     *      isEnd = 0
     *      国 = {
     *          isEnd = 1
     *          人 = {isEnd = 0
     *              民 = {isEnd = 1}
     *          }
     *          男  = {
     *              isEnd = 0
     *              人 = {
     *                  isEnd = 1
     *              }
     *          }
     *      }
     *  }
     */
    public static void buildTree(Set<String> words) {
        // Built in a local map and assigned to wordTree only at the end, so readers see either the
        // old tree or the complete new one.
        HashMap tree = new HashMap(words.size());
        Map nowMap;
        Map newWorMap;
        Object wordMap;
        for(String key : words) {
            nowMap = tree;
            for(int i = 0 ; i < key.length() ; i++) {
                char keyChar = key.charAt(i);// 转换成char型,获取每个词,都放入到hashMap里面
                wordMap = nowMap.get(keyChar);// 获取该字对应的子节点
                if(wordMap != null) {
                    nowMap = (Map) wordMap;
                } else {
                    newWorMap = new HashMap();
                    newWorMap.put("isEnd", "0");// 设置标志
                    nowMap.put(keyChar, newWorMap);
                    nowMap = newWorMap;
                }
                // Runs for existing nodes too, so a word that is a prefix of a longer one, such as
                // 中国 in 中国人民, still gets its end mark; an empty line adds nothing.
                if(i == key.length() - 1) {// 最后一个字
                    nowMap.put("isEnd", "1");// 标记为结尾
                }
            }
        }
        wordTree = tree;
    }

    /**
     * Returns c repeated times, with at least one copy: repeatChar('*', 3) is "***", and times of
     * 0 or 1 both give "*".
     */
    public static String repeatChar(char c, int times) {
        String temp = String.valueOf(c);
        for (int i = 1; i < times; i++) {
            temp += c;
        }
        return temp;
    }

    public static Set<String> readWordsFromFile(String file) {
        Set<String> wordSet = new HashSet<String>();
        InputStreamReader reader = null;
        try {
            File file1 = new File(file);
            // Decodes with the platform default charset and keeps each line verbatim, spaces
            // included. Any failure is printed, and the words read so far are returned.
            reader = new InputStreamReader(new FileInputStream(file1));

            BufferedReader bufferedReader = new BufferedReader(reader);
            for (String txt = ""; (txt = bufferedReader.readLine()) != null; ) {
                wordSet.add(txt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return wordSet;
    }

    public static Set<String> readWordsFromAssets(Context context,String fileName) {
        Set<String> wordSet = new HashSet<String>();

        //读取敏感词库  
        InputStreamReader reader = null;
        try {
            // Same reading rules as readWordsFromFile, with the file opened from the app's assets
            // through the given context.
            reader = new InputStreamReader(context.getResources().getAssets()
                    .open(fileName));
            BufferedReader bufferedReader = new BufferedReader(reader);
            for (String txt = ""; (txt = bufferedReader.readLine()) != null; ) {
                wordSet.add(txt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return wordSet;
    }

    /**
     * 必须同步，不能多线程初始化
     *
     */
    public static synchronized void initTree(Set<String> words) {
        // Two loads therefore build one after the other, and the last to finish decides wordTree.
        buildTree(words);
    }

    /**
     * 替换文字中的敏感词
     *
     * @param txt
     * @param c
     * @return
     */
    public static String replaceSensitiveWords(String txt, char c, int matchType) {
        String resultTxt = txt;
        Set<String> set = getSensitiveWords(txt, matchType);// 获取所有的敏感词
        Iterator<String> iterator = set.iterator();
        String word;
        String replaceString;
        while (iterator.hasNext()) {
            word = iterator.next();
            // The mask has the word's length, so the text keeps its length: 中国人民 becomes ****.
            // String.replace changes every occurrence of the word, not only the position where it
            // was found.
            replaceString = repeatChar(c, word.length());
            resultTxt = resultTxt.replace(word, replaceString);
        }
        return resultTxt;
    }

    /**
     * 用指定字符串替换文字中的敏感词
     *
     */
    public static String replaceSensitiveWords(String txt, String marker, int matchType) {
        String resultTxt = txt;
        Set<String> set = getSensitiveWords(txt, matchType);
        String word;
        String replaceString;
        // The update clause does the replace after the body picks word and replaceString; each
        // word becomes the whole marker, so the text length can change.
        for (Iterator iterator = set.iterator(); iterator.hasNext(); resultTxt = resultTxt.replace(word, replaceString)) {
            word = (String) iterator.next();
            replaceString = marker;
        }

        return resultTxt;
    }

    public static String replaceSensitiveWords(String txt, char c) {
        return replaceSensitiveWords(txt, c, MAX_MATCH_TYPE);
    }

    public static String replaceSensitiveWords(final String txt, final String text) {
        return replaceSensitiveWords(txt, text, MAX_MATCH_TYPE);
    }

    public static void initFromAssets(Context context, final String fileName) {
        // Clearing happens at once on the caller's thread, so until the background build finishes,
        // checks find no words.
        if (wordTree != null) {
            wordTree.clear();
        }

        Observable.just(fileName)
                .map(name -> readWordsFromAssets(context.getApplicationContext(), name))
                .map(sensitiveSet -> {
                    initTree(sensitiveSet);
                    // RxJava 2 forbids null values in map, so a placeholder object carries
                    // completion to the subscriber.
                    return new Object();
                }).subscribeOn(SchedulerProvider.io())
                .subscribe(result -> {
                    // readWordsFromAssets catches its own read errors, so a missing asset ends in
                    // an empty tree and this success log.
                    AppLogger.Companion.log(TAG, "init sensitive word success");
                }, throwable -> {
                    AppLogger.Companion.log(TAG, "init sensitive word error");
                });
    }

    public static void initFromFile(final String fileName) {
        if (wordTree != null) {
            wordTree.clear();
        }

        Observable.just(fileName).map(WordLoader::readWordsFromFile).map(sensitiveSet -> {
            initTree(sensitiveSet);
            return new Object();
        }).subscribeOn(SchedulerProvider.io())
                .subscribe(result -> {
                    AppLogger.Companion.log(TAG, "init sensitive word success");
                }, throwable -> {
                    AppLogger.Companion.log(TAG, "init sensitive word error");
                });
    }

    public static Set<String> getSensitiveWords(String txt) {
        return getSensitiveWords(txt, MAX_MATCH_TYPE);
    }

    /**
     * 获取文字中的敏感词
     *
     * @param txt
     * @param matchType
     * @return
     */
    public static Set<String> getSensitiveWords(String txt, int matchType) {
        Set<String> sensitiveWords =  new HashSet<String>();
        int matchFlag = 0;
        for(int i = 0 ; i < txt.length() ; i++){
            matchFlag = checkSensitiveWord(txt, i, matchType); // 判断是否包含敏感字符
            if(matchFlag > 0){ // 存在,加入list中
                // After a hit the loop jumps past it, so matches starting inside a found word are
                // not collected. In 中国人民好 with type 2, i moves from 0 to 3 and the loop resumes at
                // 4.
                String word = txt.substring(i, i + matchFlag);
                sensitiveWords.add(word);
                i = i + matchFlag -1; // 减1的原因，是因为for会自增
            }
        }
        return sensitiveWords;
    }
}
