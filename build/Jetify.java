/*
 * Runs the Jetifier processor over a batch of AARs and writes each rewritten copy into the output
 * folder under its original file name. An input whose copy already exists is left out, so a rerun
 * only handles new AARs. When none are left, the processor is never created.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Rewrites old support-library references to AndroidX in the given AARs, as Gradle's Jetifier does
 * for libraries published before AndroidX (androidx.tools jetifier-processor).
 * Arguments: output folder, then the AARs; an AAR already rewritten there is skipped.
 */
public class Jetify {
    public static void main(String[] args) throws Exception {
        File out = new File(args[0]);
        out.mkdirs();
        Set<FileMapping> files = new HashSet<>();
        for (int i = 1; i < args.length; i++) {
            File from = new File(args[i]);
            // Outputs are keyed by file name alone, so two inputs with the same name map to one
            // output.
            File to = new File(out, from.getName());
            if (!to.exists()) {
                files.add(new FileMapping(from, to));
            }
        }
        if (files.isEmpty()) {
            return;
        }
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, true, null);
        processor.transform2(files, true, false);
    }
}
