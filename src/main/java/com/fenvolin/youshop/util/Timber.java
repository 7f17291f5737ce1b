/*
 * Routes log calls through a root tree that forwards each message to every planted Tree in
 * planting order; nothing is printed until plantTree has been called. DebugTree formats the
 * message, takes the calling class as its tag and writes to Android's Log at debug priority,
 * splitting long messages by line.
 */
package com.fenvolin.youshop.util;

import android.util.Log;
import android.util.SparseBooleanArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Logging for lazy people. */
public final class Timber {
    /** Log a message with optional format args. */
    public static void log(String message, Object... args) {
        rootTree.log(message, args);
    }

    public interface Tree {
        void log(String message, Object... args);
    }

    public interface TaggedTree extends Tree {
    }

    /**
     * A copy-on-write list lets rootTree iterate while another thread plants a tree.
     */
    static final List<Tree> trees = new CopyOnWriteArrayList<>();
    static final SparseBooleanArray taggedFlags = new SparseBooleanArray();

    private static final Tree rootTree = new Tree() {
        @Override
        public void log(String message, Object... args) {
            for (Tree tree : trees) {
                tree.log(message, args);
            }
        }
    };

    public static void plantTree(Tree tree) {
        if (tree instanceof TaggedTree) {
            // Marks that the tree is a TaggedTree, keyed by the index it is about to take in
            // trees; the size must be read before the add for that index to match.
            taggedFlags.append(trees.size(), true);
        }
        trees.add(tree);
    }

    public static class DebugTree implements TaggedTree {
        private static final Pattern anonymousClassPattern = Pattern.compile("\\$\\d+$");

        private static final ThreadLocal<String> explicitTag = new ThreadLocal<>();

        private static String getTag() {
            String tag = explicitTag.get();
            if (tag != null) {
                explicitTag.remove();
            } else {
                // Frame 5 is the caller of Timber.log: 0 is getTag, 1 printLog, 2 DebugTree.log, 3
                // rootTree.log and 4 Timber.log. This only holds when the call comes through that
                // chain.
                StackTraceElement[] stackTrace = new Throwable().getStackTrace();
                if (stackTrace.length < 6) {
                    throw new IllegalStateException(
                            "Synthetic stacktrace didn't have enough elements: are you using proguard?");
                }
                tag = stackTrace[5].getClassName();
                Matcher m = anonymousClassPattern.matcher(tag);
                if (m.find()) {
                    // Strips a trailing "$" plus digits so an anonymous class takes its outer
                    // class's name, then drops the package, e.g. "a.b.Foo$1" becomes "Foo".
                    tag = m.replaceAll("");
                }
                tag = tag.substring(tag.lastIndexOf('.') + 1);
            }
            return tag;
        }

        private void printLog(int priority,String msg,Throwable t){
        	// An empty message with no throwable prints nothing. With a throwable, its stack trace
        	// is printed alone or appended on a new line.
        	if(msg == null || msg.length() == 0){
        		if(t == null){
        			return;
        		}
        		msg = Log.getStackTraceString(t);
        	}else if(t != null){
        		msg += "\n" + Log.getStackTraceString(t);
        	}

        	String tag = getTag();
            // 消息达到4000字符时按行拆分打印
            final int CHUNK_SIZE = 4000;
            if(msg.length() < CHUNK_SIZE){
            	Log.println(priority, tag, msg);
            }else{
            	// Messages of 4000 characters or more go out one line per call; a single line
            	// longer than that is still printed whole.
            	String[] lines = msg.split("\n");
            	for(String line : lines){
            		Log.println(priority, tag, line);
            	}
            }
        }
        
        static String formatMessage(String message, Object... args) {
            // Without args the message is printed verbatim, so a literal % in it is not treated as
            // a format code.
            return args.length == 0 ? message : String.format(message, args);
        }
        
        @Override
        public void log(String message, Object... args) {
            message = formatMessage(message, args);
            printLog(Log.DEBUG,message,null);
        }
    }
}
