/*
 * Keeps the ConfigProvider it is given in a final field.
 */
package app.net;

public class ConfigHolder implements ConfigListener {

    public final ConfigProvider config;

    public ConfigHolder(ConfigProvider config) {
        this.config = config;
    }

}
