/*
 * Builds a character trie of sensitive words in a static map and uses it to test, find, replace or
 * mask those words in text. Words are read line by line from an asset or a file on an io
 * scheduler. buildTree makes each node a map from Character to child node plus an "isEnd" entry of
 * "0" or "1", then publishes the finished root in the volatile wordTree. matchLength walks that
 * trie from one start index, and the contains, find, replace and mask methods all build on it.
 * Loading runs in the background, so matching needs the load to have finished, because matchLength
 * starts from wordTree as it is.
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

/**
 * 对字典树的操作
 * <p>
 * 1.字典树的初始化 2. 根据开始值判断是否具有敏感词 3.获取字典树中敏感词的长度
 */

public class SensitiveWordFilter {
    
    /**
     * Log tag used when reporting how the background load ended.
     */
    public static final String TAG = "SensitiveWordUtil";
    /**
     * 最小匹配规则
     */
    public static final int MATCH_SHORTEST = 1;
    /**
     * 最大匹配规则
     */
    public static final int MATCH_MIN_LENGTH = 2;
    
    /**
     * 默认的敏感文件
     */
    public static final String DEFAULT_FILE = "CensorWords.txt";
    /**
     * 敏感词字典
     */
    public static volatile HashMap wordTree;
    
    /**
     * Only starts the asynchronous load of the default asset list; it returns before the trie is
     * built.
     */
    public  static void init(Context context){
        SensitiveWordFilter.initFromAssets(context,SensitiveWordFilter.DEFAULT_FILE);
        
    }
    
    /**
     * 根据文本获取具备敏感词的长度
     * @param text 文本
     * @param beginIndex 开始的位置
     * @param matchRule 比较的规则
     * @return 匹配到的文本长度，0表示没有
     */
    public static int matchLength(String text, int beginIndex, int matchRule) {
        // flag records whether any end mark was reached, matchFlag counts characters matched so
        // far, and endFlag keeps that count at the latest end mark.
        boolean flag = false;
        int matchFlag = 0;
        int endFlag = 0;
        char word = 0;
        Map nowMap = wordTree;
        for (int i = beginIndex; i < text.length(); i++) {
            word = text.charAt(i);
            // The char is autoboxed to a Character key, so it never collides with the String key
            // "isEnd" stored in the same node.
            nowMap = (Map) nowMap.get(word);
            if (nowMap != null) {
                matchFlag++;
                if ("1".equals(nowMap.get("isEnd"))) {
                    flag = true;
                    endFlag = matchFlag;
                    // With MATCH_SHORTEST the first complete word wins; otherwise the scan
                    // continues and returns the length at the last end mark reached.
                    if (MATCH_SHORTEST == matchRule) {
                        break;
                    }
                }
            } else {
                break;
            }
        }
        // Characters matched past the last end mark are dropped. Example with words "ab" and
        // "abcd" and rule 2: text "abcx" matches a, b (end, endFlag 2), c, then fails on x and
        // returns 2; "abcd" returns 4; MATCH_SHORTEST returns 2 for both.
        matchFlag = endFlag;
        // A result shorter than two characters becomes 0, so a one-character dictionary word is
        // never reported.
        if (matchFlag < 2 || !flag) {
            matchFlag = 0;
        }
        return matchFlag;
    }
    
    /**
     * 判断文本中是否具备敏感字眼
     * @param text 文本字符串
     * @return 返回敏感词是否存在
     */
    public static boolean contains(String text) {
        // Uses MATCH_MIN_LENGTH, which matchLength treats as longest-match, because only
        // MATCH_SHORTEST stops early.
        return containsWord(text, MATCH_MIN_LENGTH);
    }
    
    /**
     * 判断文本中是否具备敏感字眼
     * @param text      文本字符串
     * @param matchType 比较的规则
     * @return 返回敏感词是否存在
     */
    public static boolean containsWord(String text, int matchType) {
        boolean flag = false;
        // Every start index is tried, and the scan continues after a hit; empty text returns
        // false.
        for (int i = 0; i < text.length(); i++) {
            int matchFlag = matchLength(text, i, matchType);
            if (matchFlag > 0) {
                flag = true;
            }
        }
        return flag;
    }
    
    /**
     * 读取敏感词库，将敏感词放入HashSet中
     */
    public static Set<String> readWordsFromAssets(Context context, String filePath) {
        Set<String> wordSet = new HashSet<String>();
        InputStreamReader read = null;
        try {
            // The reader decodes with the platform default charset.
            read = new InputStreamReader(context.getResources().getAssets().open(filePath));
            BufferedReader bufferedReader = new BufferedReader(read);
            String txt = null;
                // 读取文件，将文件内容放入到set中
                while ((txt = bufferedReader.readLine()) != null) {
                    // Each line becomes one word without trimming; an empty line adds "", which
                    // buildTree skips because its character loop never runs.
                    wordSet.add(txt);
                }
        } catch (Exception e) {
            // Read failures are only printed, so a missing asset yields the lines read so far,
            // possibly none.
            e.printStackTrace();
        } finally {
            if (read != null) {
                try {
                    read.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return wordSet;
    }
    
    /**
     * 拼接
     */
    public static String repeat(char replaceChar, int length) {
        // Example: repeat('*', 3) gives "***". A length of 0 or less skips the loop and still
        // returns one character.
        String str = String.valueOf(replaceChar);
        for (int i = 1; i < length; i++) {
            str += replaceChar;
        }
        return str;
    }
    
    
    
    /**
     * 读取敏感词库，将敏感词放入到HashSet中去
     */
    public static Set<String> readWordsFromFile(String filePath) {
        Set<String> wordSet = new HashSet<String>();
        InputStreamReader read = null;
        try {
            // Same line-per-word reading as the asset variant, but from a filesystem path, with
            // the same handling of failures.
            File file = new File(filePath);
            read = new InputStreamReader(new FileInputStream(file));
            BufferedReader bufferedReader = new BufferedReader(read);
            String txt = null;
                // 读取文件，将文件内容放入到set中
                while ((txt = bufferedReader.readLine()) != null) {
                    wordSet.add(txt);
                }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (read != null) {
                try {
                    read.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return wordSet;
    }
    
    /**
     * 获取文本中的敏感词
     * @param text
     */
    public static Set<String>  findWords(String text) {
        return  findWordsWithMinLength(text, SensitiveWordFilter.MATCH_MIN_LENGTH);
    }
    
    public static Set<String>  findWordsWithMinLength(String text, int matchType) {
        // A Set is returned, so a word found several times appears once.
        Set<String> sensitiveWordList = new HashSet<String>();
        for (int i = 0; i < text.length(); i++) {
            int length = matchLength(text, i, matchType);
            if (length > 0) {
                sensitiveWordList.add(text.substring(i, i + length));
                // After a hit, i jumps to the last matched character so i++ resumes just past the
                // word, and overlapping matches are not reported. Example: "xabcd" with word "abc"
                // finds length 3 at i=1, adds "abc", sets i to 3, and scans on from 4.
                i = i + length - 1;
            }
        }
        return sensitiveWordList;
    }
    
    
    /**
     * 根据敏感词库构建敏感词DFA词库
     * 
     * @param path 资源文件名
     */
    public static void initFromAssets(Context context,String path) {
    
        // Reading and building run on the io scheduler, and the call returns at once. Success and
        // failure are only logged. The application context is used for the asset read.
        NetRequest.just(path)
                .map(s -> SensitiveWordFilter.readWordsFromAssets(context.getApplicationContext(),s))
                .map(wordList -> {
                    SensitiveWordFilter.initTree(wordList);
                    // A fresh Object is returned only so the chain emits a value to the success
                    // callback.
                    return new Object();
                })
                .subscribeOn(SchedulerProvider.io())
                .subscribe(r ->  LogUtil.Companion.debug(TAG, "init sensitive word success"),
                        e ->  LogUtil.Companion.debug(TAG, "init sensitive word error"));
    }
    
    /**
     * Synchronized so that builds from concurrent loads run one at a time; readers keep the old
     * root until buildTree assigns the new one.
     */
    public static synchronized void initTree(Set<String> wordList) {
        //初始化字典树
        buildTree(wordList);
    }
    
   
    
    /**
     * 根据敏感词库构建敏感词DFA词库
     *
     * @param path 词库路径
     */
    public static void initFromFile(String path) {
        // The current trie is emptied in place before the new load starts, so until the background
        // build finishes every lookup fails and matching finds nothing.
        if (wordTree != null) {
            wordTree.clear();
        }
        NetRequest.just(path)
                .map(WordLoader::readWordsFromFile)
                .map(wordList -> {
                    SensitiveWordFilter.initTree(wordList);
                    return new Object();
                })
                .subscribeOn(SchedulerProvider.io())
                .subscribe(
                        r ->  LogUtil.Companion.debug(TAG,"init sensitive word success"),
                        (e) ->  LogUtil.Companion.debug(TAG,"init sensitive word error")
                );
    }
    
    
    /**
     * 构建敏感词词库
     * 
     * @param wordList
     */
    public static void buildTree(Set<String> wordList) {
        // 初始化敏感词容器，减少扩容操作
        HashMap tree = new HashMap(wordList.size());
        // For each word, nowMap restarts at the root, and words sharing a prefix reuse the same
        // nodes. Example: "ab" and "ac" give root {a: {isEnd "0", b: {isEnd "1"}, c: {isEnd
        // "1"}}}.
        Map nowMap = null;
        Map<String, String> newWorMap = null;
        // 迭代keyWordSet
        Iterator<String> iterator = wordList.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            //临时指针
            nowMap = tree;
            for (int i = 0; i < key.length(); i++) {
                // 转换成char型
                char keyChar = key.charAt(i);
                // 获取
                Object wordMap = nowMap.get(keyChar);
                // 如果存在该key，直接赋值
                if (wordMap != null) {
                    
                    // An existing node keeps its isEnd value, so a word that is a prefix of
                    // another stays marked in either insertion order.
                    nowMap = (Map) wordMap;
                } else {
                    // 不存在则，则构建一个newWorMap，来包含当前的字
                    newWorMap = new HashMap<>();
                    // 初始设置isEnd = 0
                    newWorMap.put("isEnd", "0");
                    // 放入到HashMap中
                    nowMap.put(keyChar, newWorMap);
                    // 获取当前的指针
                    nowMap = newWorMap;
                }
                // 如果i=key.length()-1说明到了key的尾部
                if (i == key.length() - 1) {
                    // 将尾部设置为1
                    nowMap.put("isEnd", "1");
                }
            }
        }
        // The root is assigned only when complete, so readers of the volatile field never see a
        // half-built trie.
        wordTree = tree;
    }
    
    
    /**
     * 过滤，将敏感词替换为指定的字符串
     * @param text    文本
     * @param replace 替换的词
     */
    public static String replaceWords(String text, String replace, int matchType) {
        // Words are found in the original text, and then every occurrence of each word is replaced
        // in the running result, including occurrences the scan skipped. HashSet order decides
        // which of two overlapping words is replaced first.
        String resultTxt = text;
        // 获取文字中的敏感词
        Set<String> set = findWordsWithMinLength(text, matchType);
        for (String word : set) {
            // Each word and the replacement are taken literally.
            resultTxt = resultTxt.replace(word,replace);
        }
        return resultTxt;
    }
    
    
    /**
     * 过滤，将敏感词替换为指定的字符串
     * @param text     文本
     * @param replaceChar 替换的词
     */
    public static String replaceWords(String text, String replaceChar) {
        // Defaults to MATCH_MIN_LENGTH, the longest match from each position.
        return replaceWords(text, replaceChar, MATCH_MIN_LENGTH);
    }
    
    /**
     * 过滤，将敏感词按照长度，变成相同数量的替换字符
     * @param text     文本
     * @param replaceChar 替换的词
     */
    public static String maskWords(String text, char replaceChar) {
        return maskWordsWithLength(text, replaceChar, MATCH_MIN_LENGTH);
    }
    
    /**
     * 过滤，将敏感词按照长度，变成相同数量的替换字符
     * @param text     文本
     * @param replaceChar 替换的词
     */
    
    public static String maskWordsWithLength(String text, char  replaceChar, int matchType) {
        String resultTxt = text;
        // 获取敏感词
        Set<String> set = findWordsWithMinLength(text, matchType);
        for (String word : set) {
            // Each word becomes replaceChar repeated to its own length, so the text keeps its
            // length. Example: "xabcx" with word "abc" and '*' gives "x***x".
            resultTxt = resultTxt.replace(word, repeat(replaceChar, word.length()));
        }
        return resultTxt;
    }
    
}
