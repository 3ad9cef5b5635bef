// Build step run by Maven (exec-maven-plugin, JDK single-file launcher) before the compile:
// unpacks the AARs onto the class path, runs Debian's aapt for R and the resources apk,
// writes Robolectric's test_config.properties and makes the backend replacement's TLS key.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

public class AndroidPrep {
    static Map<String, String> arg = new HashMap<>();

    public static void main(String[] args) throws Exception {
        for (String a : args) {
            int i = a.indexOf('=');
            arg.put(a.substring(0, i), a.substring(i + 1));
        }
        Path base = Paths.get(arg.get("base")), target = Paths.get(arg.get("target"));
        List<Path> mainAars = unpack(target, "main", target.resolve("classes"));
        unpack(target, "test", target.resolve("test-classes"));
        aapt(base, target, mainAars);
        testConfig(base, target);
        tls(target);
    }

    static List<String> aarList(Path target, String kind) throws IOException {
        Path f = target.resolve("aar/" + kind + "-aars.txt");
        List<String> out = new ArrayList<>();
        if (!Files.exists(f)) return out;
        for (String p : new String(Files.readAllBytes(f), "UTF-8").trim().split(File.pathSeparator))
            if (p.endsWith(".aar")) out.add(p);
        return out;
    }

    /** Unzips each AAR once and copies its jars' classes into classesDir; returns the unpacked folders. */
    static List<Path> unpack(Path target, String kind, Path classesDir) throws IOException {
        List<Path> dirs = new ArrayList<>();
        List<String> aars = aarList(target, kind);
        for (int n = 0; n < aars.size(); n++) {
            Path aar = Paths.get(aars.get(n));
            Path dir = target.resolve(String.format("aar/%s/%02d-%s", kind, n, aar.getFileName().toString().replace(".aar", "")));
            dirs.add(dir);
            Path done = dir.resolve(".done");
            if (!Files.exists(done)) {
                unzip(aar, dir, name -> !name.startsWith("jni/"));
                Files.createFile(done);
            }
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs")))
                try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) {
                    for (Path j : ds) jars.add(j);
                }
            for (Path j : jars) unzip(j, classesDir, name -> !name.startsWith("META-INF"));
        }
        return dirs;
    }

    interface Filter { boolean keep(String name); }

    static void unzip(Path zip, Path to, Filter filter) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (!filter.keep(e.getName())) continue;
                Path out = to.resolve(e.getName()).normalize();
                if (!out.startsWith(to)) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        String text = new String(Files.readAllBytes(manifest), "UTF-8");
        int i = text.indexOf("package=\"");
        return i < 0 ? null : text.substring(i + 9, text.indexOf('"', i + 9));
    }

    static void aapt(Path base, Path target, List<Path> aars) throws Exception {
        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk"));
        if (Files.isDirectory(base.resolve("src/main/res"))) {
            cmd.add("-S"); cmd.add(base.resolve("src/main/res").toString());
        }
        Set<String> packages = new LinkedHashSet<>();
        String skip = arg.getOrDefault("skipRes", "\0");
        for (int n = 0; n < aars.size(); n++) {
            Path dir = aars.get(n);
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            if (pkg != null && !pkg.equals(arg.get("package"))) packages.add(pkg);
            Path res = dir.resolve("res");
            String source = aarList(target, "main").get(n);
            if (Files.isDirectory(res) && !source.contains(skip) && res.toFile().list().length > 0) {
                cmd.add("-S"); cmd.add(res.toString());
            }
        }
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString());
        }
        cmd.addAll(Arrays.asList("-J", rDir.toString(), "-F", target.resolve("resources.ap_").toString()));
        run(cmd);
    }

    static void testConfig(Path base, Path target) throws IOException {
        Path f = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(f.getParent());
        String text = "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + arg.get("package") + "\n";
        Files.write(f, text.getBytes("UTF-8"));
    }

    /** The backend replacement's key (for every .example host and 127.0.0.1) and a trust store holding it. */
    static void tls(Path target) throws Exception {
        Path dir = target.resolve("tls");
        if (Files.exists(dir.resolve("trust.p12"))) return;
        Files.createDirectories(dir);
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        String hosts = new String(Files.readAllBytes(Paths.get(arg.get("base"), "stubs", "hosts")), "UTF-8");
        StringBuilder san = new StringBuilder("san=dns:localhost,ip:127.0.0.1");
        for (String word : hosts.split("\\s+"))
            if (word.endsWith(".example")) san.append(",dns:").append(word);
        run(Arrays.asList(keytool, "-genkeypair", "-alias", "crm", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=crm.example", "-ext", san.toString(),
                "-keystore", dir.resolve("server.p12").toString(), "-storetype", "PKCS12",
                "-storepass", "changeit", "-keypass", "changeit"));
        run(Arrays.asList(keytool, "-exportcert", "-alias", "crm", "-keystore", dir.resolve("server.p12").toString(),
                "-storepass", "changeit", "-file", dir.resolve("server.cer").toString()));
        run(Arrays.asList(keytool, "-importcert", "-noprompt", "-alias", "crm", "-file", dir.resolve("server.cer").toString(),
                "-keystore", dir.resolve("trust.p12").toString(), "-storetype", "PKCS12", "-storepass", "changeit"));
    }

    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd));
    }
}
