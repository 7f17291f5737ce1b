/*
 * A checked exception type that declares no state or members of its own.
 */
package com.fenvolin.youshop.cache;

public class InterrupTaskException extends Exception {
}
