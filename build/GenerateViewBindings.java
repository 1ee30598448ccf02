/*
 * Turns a package's layout XML into view-binding Java sources by running the data-binding compiler
 * outside Gradle. The layouts are processed first and their layout info is written to work/info. A
 * binder then reads that folder back and emits one class per layout through the shared
 * JavaFileWriter, which files each class under the output folder by its package path. All four
 * arguments must be given, or the run fails at once with an index error.
 */
import android.databinding.tool.BaseDataBinder;
import android.databinding.tool.LayoutXmlProcessor;
import android.databinding.tool.store.LayoutInfoInput;
import android.databinding.tool.writer.JavaFileWriter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/**
 * Makes the view-binding classes of one package from its res/layout* files with AGP's own
 * generator (androidx.databinding:databinding-compiler-common), as Gradle would.
 * Arguments: package, res folder, output source folder, work folder.
 */
public class GenerateViewBindings {
    public static void main(String[] args) throws Exception {
        String pkg = args[0];
        File res = new File(args[1]).getAbsoluteFile();
        File out = new File(args[2]);
        File work = new File(args[3]).getAbsoluteFile();
        JavaFileWriter writer = new JavaFileWriter() {
            @Override
            public void writeToFile(String canonicalName, String contents) {
                // A canonical name such as a.b.FooBinding becomes out/a/b/FooBinding.java, and
                // mkdirs creates the package folders on the first write.
                File file = new File(out, canonicalName.replace('.', '/') + ".java");
                file.getParentFile().mkdirs();
                try {
                    Files.writeString(file.toPath(), contents);
                } catch (IOException e) {
                    // The writer interface allows no checked exception, so a failed write is
                    // rethrown unchecked and ends the run.
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void deleteFile(String canonicalName) {
                new File(out, canonicalName.replace('.', '/') + ".java").delete();
            }
        };
        LayoutXmlProcessor processor = new LayoutXmlProcessor(pkg, writer, file -> file, true);
        processor.processResources(new LayoutXmlProcessor.ResourceInput(false, res, new File(work, "res")), true, false);
        File info = new File(work, "info");
        info.mkdirs();
        new File(work, "log").mkdirs();
        // This runs after processResources, and the binder below takes this same info folder as
        // its input, so the three steps cannot be reordered.
        processor.writeLayoutInfoFiles(info);
        LayoutInfoInput.Args input = new LayoutInfoInput.Args(List.of(), List.of(), info, List.of(),
                new File(work, "artifacts"), new File(work, "log"), pkg, false, null, true, true, false);
        new BaseDataBinder(new LayoutInfoInput(input), null).generateAll(writer);
    }
}
