// Stand-in for the ipu basic library (the maker's own, served by no registry): reads a properties
// resource from the class path.
package com.ai.ipu.basic.file;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PropertiesHelper {
    private final Properties properties = new Properties();

    public PropertiesHelper(String name) throws IOException {
        InputStream in = PropertiesHelper.class.getClassLoader().getResourceAsStream(name);
        if (in == null) {
            throw new FileNotFoundException(name);
        }
        try {
            properties.load(in);
        } finally {
            in.close();
        }
    }

    public Map<String, Object> getProMap() {
        Map<String, Object> map = new HashMap<>();
        for (String key : properties.stringPropertyNames()) {
            map.put(key, properties.getProperty(key));
        }
        return map;
    }

    public Object get(String key) {
        return properties.getProperty(key);
    }
}
