/*
 * Loads the system build.prop file into a Properties object and forwards lookups to it; each
 * load() call reads the file again, and the getters see only the values loaded at that time.
 */
package net.belvitec.dev.android.treechat.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class BuildProperties{

    private final Properties props;

    private BuildProperties() throws IOException{
        props = new Properties();
        // Try-with-resources closes the stream; a missing or unreadable file makes the IOException
        // reach the caller of load().
        try (FileInputStream fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
            props.load(fis);
        }
    }

    public boolean containsKey(final Object key){
        return props.containsKey(key);
    }

    public boolean containsValue(final Object value){
        return props.containsValue(value);
    }

    /**
     * Returns the Properties key view itself, so removals through it alter this instance.
     */
    public Set<Object> keySet(){
        return props.keySet();
    }

    public Enumeration<Object> keys(){
        return props.keys();
    }

    public int size(){
        return props.size();
    }

    public Collection<Object> values(){
        return props.values();
    }

    public Set<Map.Entry<Object, Object>> entrySet(){
        return props.entrySet();
    }

    public boolean isEmpty(){
        return props.isEmpty();
    }

    /**
     * Null when the key is absent.
     */
    public String getProperty(final String name){
        return props.getProperty(name);
    }

    public String getProperty(final String name, final String defaultValue){
        return props.getProperty(name, defaultValue);
    }

    public static BuildProperties load() throws IOException{
        return new BuildProperties();
    }
}
