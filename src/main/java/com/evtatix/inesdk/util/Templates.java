package com.evtatix.inesdk.util;

import java.io.File;
import java.io.FileWriter;

/**
 * The engine's command and configuration templates. They are hidden values and stay blank.
 */
public class Templates {

    public static String encryptedBinaryName = "";

    public static String mainTemplate = "";

    public static String dnsTemplate = "";

    /**
     * Writes the lines into the configuration file; a failure is only logged.
     */
    public static void prepareFiles(File file, String[] lines) {
        try {
            // FileWriter replaces any existing content and uses the platform's default charset.
            FileWriter writer = new FileWriter(file);
            for (String line : lines) {
                // Every line, the last included, ends with '\n'; a failure partway leaves the
                // lines already written.
                writer.write(line + "\n");
            }
            writer.close();
        } catch (Exception e) {
            Logger.error("Templates", "prepareFiles " + file + " " + e);
        }
    }
}
