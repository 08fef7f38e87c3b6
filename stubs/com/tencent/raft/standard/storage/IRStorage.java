/* Stand-in for the RAFT component interfaces (com.tencent.raft, the maker's): the members the app implements and calls. */
package com.tencent.raft.standard.storage;

public interface IRStorage {
    void lock();

    void unlock();

    void remove(String key);

    String[] allKeys();

    String getString(String key, String defValue);

    boolean putString(String key, String value);
}
