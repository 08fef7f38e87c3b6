/*
 * Keeps m_2 values in a Hashtable keyed by string, in memory only, as an implementation of i_2.
 * Method a creates the table, so it must run before any other method. It ignores its arguments,
 * and calling it again drops every stored entry. close and clear both empty the table and keep it
 * usable.
 */
package app.persistence;

import a8.i_2;
import a8.m_2;

import com.tencent.android.tpns.mqtt.MqttPersistenceException;

import java.util.Enumeration;
import java.util.Hashtable;

public class MemoryPersistence implements i_2 {

    private Hashtable store;

    @Override
    public void clear() throws MqttPersistenceException {
        this.store.clear();
    }

    @Override
    public void close() throws MqttPersistenceException {
        this.store.clear();
    }

    @Override
    public void remove(String key) throws MqttPersistenceException {
        this.store.remove(key);
    }

    @Override
    public void a(String clientId, String serverUri) throws MqttPersistenceException {
        this.store = new Hashtable();
    }

    @Override
    public Enumeration keys() throws MqttPersistenceException {
        return this.store.keys();
    }

    @Override
    public boolean c(String key) throws MqttPersistenceException {
        return this.store.containsKey(key);
    }

    @Override
    public void b(String key, m_2 message) throws MqttPersistenceException {
        // Hashtable throws NullPointerException for a null key or value, and a repeated key
        // replaces the earlier entry.
        this.store.put(key, message);
    }

    @Override
    public m_2 get(String key) throws MqttPersistenceException {
        return (m_2) this.store.get(key);
    }
}
