/*
 * Launches the Launch class in a child JVM, feeds the session script on standard input, waits up
 * to 120 seconds and returns everything printed; has then checks that text for expected lines.
 */
package io.github.evmefen.harvestsweep;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Runs README's start (the stand-in loader and game) in its own JVM with a session on standard input. */
final class Start {
    private Start() {}

    /** Fails unless the output holds every line. */
    static void has(String out, String... lines) {
        for (String l : lines) {
            if (!out.contains(l)) throw new AssertionError("missing <" + l + "> in\n" + out);
        }
    }

    /** Everything the run printed (standard output, then the log). */
    static String run(Path gameDir, String session, String... jvmOptions) throws IOException, InterruptedException {
        // The compiled classes come first, followed by the dependency classpath read from
        // target/run.classpath.
        String classpath = "target/classes" + java.io.File.pathSeparator
                + Files.readString(Path.of("target/run.classpath")).strip();
        List<String> cmd = new ArrayList<>();
        cmd.add(Path.of(System.getProperty("java.home"), "bin", "java").toString());
        cmd.add("-Djoml.nounsafe=true");
        // Options go before -cp, so the child JVM takes them as its own options, such as -D system
        // properties.
        cmd.addAll(List.of(jvmOptions));
        cmd.addAll(List.of("-cp", classpath, "standin.loader.Launch", "--gameDir", gameDir.toString()));
        // Output goes to temp files rather than pipes, so the child never blocks on a full buffer
        // while this side only waits.
        Path out = Files.createTempFile("start", ".out");
        Path err = Files.createTempFile("start", ".err");
        Process p = new ProcessBuilder(cmd).redirectOutput(out.toFile()).redirectError(err.toFile()).start();
        p.getOutputStream().write(session.getBytes(StandardCharsets.UTF_8));
        // Closing standard input marks the end of the session for the child.
        p.getOutputStream().close();
        if (!p.waitFor(120, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new AssertionError("the start did not end");
        }
        // Standard output comes first and then standard error, so has searches both.
        String text = Files.readString(out) + Files.readString(err);
        if (p.exitValue() != 0) throw new AssertionError("the start failed (" + p.exitValue() + "):\n" + text);
        return text;
    }
}
