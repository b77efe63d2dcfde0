// Android resource/AAR preparation for a Maven-only build (no Gradle, no Android SDK).
//
// Run by exec-maven-plugin in generate-sources as a single-file Java program (JDK 17, no deps):
//   java tools/AndroidPrep.java basedir=... target=... package=com.example aarsMain=FILE aarsAll=FILE
//        androidAll=JAR framework=framework-res.apk [aapt=aapt] [aapt2=aapt2]
//        [appR=src/main/java/com/example/R.java] [strictR=true]
//
// What it does (each step skips work that is already up to date):
//  1. unpacks every AAR (paths listed, in Maven dependency order, by dependency:build-classpath)
//     into target/android/aar/NAME/
//  2. extracts each AAR's classes.jar (+ libs/*.jar) into target/classes (main AARs) or
//     target/test-classes (test-only AARs), so javac, kotlinc and surefire all see them; class
//     files of version 51 are relabelled 50 (some AARs ship Java 7 classes without stack maps)
//  3. copies each AAR's res/ to target/android/res-aapt2/NAME/, inlining <macro> (unknown to
//     aapt2 2.19)
//  4. builds target/android/android-ext.apk: a tiny "android" package with the public framework
//     resources added after API 29 (lStar, system_* colors, ...), taken from android-all's
//     android.R with their real ids; aapt gets it as a second -I next to the API 29 framework-res
//  5. aapt2 compiles each res dir to a .flata and links them as overlays (app last), pinning the
//     app's ids to those of the hand-written R.java (pinFromAppR). Output: target/android/resources.ap_ and aapt-r/R.txt. The R.java that aapt writes for the
//     app package (target/android/aapt-r) is NOT compiled: the app keeps its hand-written R.java
//  6. writes one R.java per library package (only the symbols in that AAR's R.txt, with the
//     final ids from aapt's R.txt) to target/generated-sources/android-r
//  7. checks the hand-written app R.java against aapt's ids (fails the build on a mismatch
//     when strictR=true)
//  8. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrep {
  static final Map<String, String> opt = new LinkedHashMap<>();
  static Path base, target, work;

  static final class Lib {
    String name; Path aar, dir; String pkg; Path res; Path assets; Path rTxt;
  }

  public static void main(String[] args) throws Exception {
    for (String a : args) { int i = a.indexOf('='); opt.put(a.substring(0, i), a.substring(i + 1)); }
    long t0 = System.nanoTime();
    base = Paths.get(opt.get("basedir")).toAbsolutePath();
    target = Paths.get(opt.getOrDefault("target", base.resolve("target").toString())).toAbsolutePath();
    work = target.resolve("android");
    Files.createDirectories(work);
    String pkg = opt.get("package");
    if (opt.containsKey("sources")) linkSources(Paths.get(opt.get("sources")), Paths.get(opt.get("sourcesOut")), Paths.get(opt.get("excluded")));
    // Debian's aapt package ships both aapt (which builds the framework extension) and aapt2 (2.19).
    String aapt = opt.getOrDefault("aapt", "aapt");
    String aapt2 = opt.getOrDefault("aapt2", "aapt2");

    List<Path> mainAars = readPathList(opt.get("aarsMain"));
    List<Path> allAars = readPathList(opt.get("aarsAll"));
    Set<Path> mainSet = new HashSet<>(mainAars);
    List<Path> testAars = new ArrayList<>();
    for (Path p : allAars) if (!mainSet.contains(p)) testAars.add(p);

    // 1 + 2: unpack AARs, extract their classes
    List<Lib> libs = new ArrayList<>();
    for (Path aar : mainAars) { Lib l = unpack(aar); libs.add(l); extractClasses(l, target.resolve("classes")); }
    for (Path aar : testAars) { Lib l = unpack(aar); extractClasses(l, target.resolve("test-classes")); }

    if (!downgraded.isEmpty()) log("class files version 51 -> 50 (old-verifier fallback): " + String.join(" ", downgraded));

    // 3: sanitize library resources for aapt
    Map<String, String> macros = collectMacros(libs);
    for (Lib l : libs) sanitizeRes(l, macros);

    // 4: framework extension with post-API-29 public resources
    Path framework = Paths.get(opt.get("framework"));
    Path ext = buildFrameworkExtension(aapt, framework, Paths.get(opt.get("androidAll")));

    // 5: aapt package
    Path manifest = writeManifest(base.resolve("src/main/AndroidManifest.xml"), pkg);
    Path apk = work.resolve("resources.ap_");
    Path rDir = work.resolve("aapt-r");
    Path appRes = base.resolve("src/main/res");
    List<Path> assetDirs = new ArrayList<>();
    Path appAssets = base.resolve("src/main/assets");
    if (Files.isDirectory(appAssets)) assetDirs.add(appAssets);
    for (Lib l : libs) if (l.assets != null) assetDirs.add(l.assets);

    Path rTxt = rDir.resolve("R.txt");
    linkAapt2(aapt2, manifest, framework, ext, appRes, libs, assetDirs, apk, rDir);

    // 6: library R classes
    Map<String, String> symbols = readRTxt(rTxt);
    writeLibraryRClasses(libs, symbols, pkg, target.resolve("generated-sources/android-r"));

    // 7: check the hand-written app R against aapt's ids
    Path appR = Paths.get(opt.getOrDefault("appR", base.resolve("src/main/java/" + pkg.replace('.', '/') + "/R.java").toString()));
    if (Files.exists(appR)) checkAppR(appR, symbols, Boolean.parseBoolean(opt.getOrDefault("strictR", "true")));

    // 8: Robolectric's build-system config (4.18.1's DefaultManifestFactory reads exactly these three
    // keys; assets are served from the resource apk, aapt put them there with -A)
    Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    String props = "# written by tools/AndroidPrep.java\n"
        + "android_merged_manifest=" + manifest + "\n"
        + "android_resource_apk=" + apk + "\n"
        + "android_custom_package=" + pkg + "\n";
    writeIfChanged(cfg, props);
    log(String.format("done in %.1f s", (System.nanoTime() - t0) / 1e9));
  }

  // ---------------------------------------------------------------- sources

  /** Mirrors the source tree as symlinks, leaving out the files (or folders, ending in '/') the list names. */
  static void linkSources(Path in, Path out, Path excludedList) throws IOException {
    List<String> excluded = new ArrayList<>();
    for (String line : Files.readAllLines(excludedList)) {
      String l = line.replaceAll("#.*", "").trim();
      if (!l.isEmpty()) excluded.add(l);
    }
    deleteTree(out);
    int n = 0;
    try (Stream<Path> s = Files.walk(in)) {
      for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
        String rel = in.relativize(f).toString().replace(File.separatorChar, '/');
        if (excluded.stream().anyMatch(e -> e.endsWith("/") ? rel.startsWith(e) : rel.equals(e))) continue;
        Path link = out.resolve(rel);
        Files.createDirectories(link.getParent());
        Files.createSymbolicLink(link, f.toAbsolutePath());
        n++;
      }
    }
    log("sources: " + n + " files built, " + excluded.size() + " entries of " + base.relativize(excludedList) + " left out");
  }

  // ---------------------------------------------------------------- AARs

  static List<Path> readPathList(String file) throws IOException {
    String s = Files.readString(Paths.get(file)).trim();
    List<Path> out = new ArrayList<>();
    if (s.isEmpty()) return out;
    for (String p : s.split(File.pathSeparator)) if (p.endsWith(".aar")) out.add(Paths.get(p));
    return out;
  }

  static Lib unpack(Path aar) throws IOException {
    Lib l = new Lib();
    l.aar = aar;
    // local-repo layout .../<group path>/<artifactId>/<version>/<file>.aar: prefix the last group
    // segment so that e.g. androidx.test:core-1.7.0 and io.noties.markwon:core-4.6.2 stay apart
    Path groupDir = aar.getParent() != null && aar.getParent().getParent() != null ? aar.getParent().getParent().getParent() : null;
    String group = groupDir != null && groupDir.getFileName() != null ? groupDir.getFileName() + "." : "";
    l.name = group + aar.getFileName().toString().replaceAll("\\.aar$", "");
    l.dir = work.resolve("aar").resolve(l.name);
    String stamp = Files.size(aar) + ":" + Files.getLastModifiedTime(aar).toMillis();
    Path stampFile = l.dir.resolve(".stamp");
    if (!Files.exists(stampFile) || !Files.readString(stampFile).equals(stamp)) {
      deleteTree(l.dir);
      unzip(aar, l.dir, n -> true);
      Files.writeString(stampFile, stamp);
    }
    Path mf = l.dir.resolve("AndroidManifest.xml");
    if (Files.exists(mf)) {
      Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(mf));
      if (m.find()) l.pkg = m.group(1);
    }
    if (hasFiles(l.dir.resolve("res"))) l.res = l.dir.resolve("res");
    if (hasFiles(l.dir.resolve("assets"))) l.assets = l.dir.resolve("assets");
    if (Files.exists(l.dir.resolve("R.txt"))) l.rTxt = l.dir.resolve("R.txt");
    return l;
  }

  static final List<String> downgraded = new ArrayList<>();

  static void extractClasses(Lib l, Path dest) throws IOException {
    Path stampFile = work.resolve("stamps").resolve(l.name + "." + dest.getFileName() + ".stamp");
    String stamp = Files.readString(l.dir.resolve(".stamp")) + ":v2";
    List<Path> jars = new ArrayList<>();
    if (Files.exists(l.dir.resolve("classes.jar"))) jars.add(l.dir.resolve("classes.jar"));
    Path libsDir = l.dir.resolve("libs");
    if (Files.isDirectory(libsDir)) try (Stream<Path> s = Files.list(libsDir)) {
      s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
    }
    if (Files.exists(stampFile)) {
      List<String> lines = Files.readAllLines(stampFile);
      // the second line names one extracted file: if it is gone (target/classes wiped) extract again
      if (lines.size() >= 1 && lines.get(0).equals(stamp) && (lines.size() < 2 || Files.exists(dest.resolve(lines.get(1))))) return;
    }
    String probe = "";
    int patched = 0;
    for (Path jar : jars) {
      String first = unzip(jar, dest, n -> !n.equals("META-INF/MANIFEST.MF") && !n.endsWith("module-info.class")
          && !n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)"));
      if (probe.isEmpty() && first != null) probe = first;
      patched += downgradeJava7Classes(jar, dest);
    }
    if (patched > 0) downgraded.add(l.name + "(" + patched + ")");
    Files.createDirectories(stampFile.getParent());
    Files.writeString(stampFile, stamp + "\n" + probe);
  }

  /**
   * Some AARs (e.g. the obfuscated WeChat SDK) ship class files of version 51 (Java 7) without
   * StackMapTable frames. Android does not care; the JVM refuses them ("Expecting a stackmap frame").
   * Version 50 (Java 6) classes may fall back to the old type-inferring verifier, so such classes
   * get their major version lowered to 50, unless they use constants that need 51 (method handles,
   * invokedynamic), which would not be valid in a version 50 class.
   */
  static int downgradeJava7Classes(Path jar, Path dest) throws IOException {
    int n = 0;
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        if (e.isDirectory() || !e.getName().endsWith(".class") || e.getName().endsWith("module-info.class")) continue;
        byte[] b = in.readAllBytes();
        if (b.length < 10 || (b[6] & 0xff) != 0 || (b[7] & 0xff) != 51 || !java6Compatible(b)) continue;
        b[7] = 50;
        Files.write(dest.resolve(e.getName()), b);
        n++;
      }
    }
    return n;
  }

  static boolean java6Compatible(byte[] b) {
    java.nio.ByteBuffer buf = java.nio.ByteBuffer.wrap(b);
    int count = buf.getShort(8) & 0xffff;
    int pos = 10;
    for (int i = 1; i < count; i++) {
      int tag = b[pos] & 0xff;
      switch (tag) {
        case 1: pos += 3 + (buf.getShort(pos + 1) & 0xffff); break;       // Utf8
        case 3: case 4: case 9: case 10: case 11: case 12: pos += 5; break;
        case 5: case 6: pos += 9; i++; break;                             // Long, Double take two slots
        case 7: case 8: pos += 3; break;
        default: return false;                                            // 15, 16, 17, 18, 19, 20: Java 7+ only
      }
    }
    return true;
  }

  /** Unzips; returns the name of the first file entry written (or null). */
  static String unzip(Path zip, Path dest, java.util.function.Predicate<String> keep) throws IOException {
    String first = null;
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        String n = e.getName();
        if (e.isDirectory() || !keep.test(n)) continue;
        Path out = dest.resolve(n).normalize();
        if (!out.startsWith(dest)) throw new IOException("bad zip entry " + n + " in " + zip);
        Files.createDirectories(out.getParent());
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        if (first == null && n.endsWith(".class")) first = n;
      }
    }
    return first;
  }

  // ---------------------------------------------------------------- library resources

  static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);

  static Map<String, String> collectMacros(List<Lib> libs) throws IOException {
    Map<String, String> macros = new HashMap<>();
    for (Lib l : libs) {
      if (l.res == null) continue;
      for (Path f : valuesFiles(l.dir.resolve("res"))) {
        String t = Files.readString(f);
        if (!t.contains("<macro")) continue;
        Matcher m = MACRO.matcher(t);
        while (m.find()) macros.put(m.group(1), m.group(2).trim());
      }
    }
    return macros;
  }

  static List<Path> valuesFiles(Path res) throws IOException {
    try (Stream<Path> s = Files.walk(res)) {
      return s.filter(p -> p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml"))
          .sorted().collect(Collectors.toList());
    }
  }

  static String expandMacros(String t, Map<String, String> macros) {
    for (int i = 0; i < 10 && t.contains("@macro/"); i++) {
      Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(t);
      StringBuilder sb = new StringBuilder();
      while (m.find()) {
        String v = macros.get(m.group(1));
        if (v == null) throw new IllegalStateException("unknown macro " + m.group(1));
        m.appendReplacement(sb, Matcher.quoteReplacement(v));
      }
      m.appendTail(sb);
      t = sb.toString();
    }
    return t;
  }

  static void sanitizeRes(Lib l, Map<String, String> macros) throws IOException {
    if (l.res == null) return;
    Path src = l.dir.resolve("res");
    Path out = work.resolve("res-aapt2").resolve(l.name);
    Path stampFile = out.resolve("../" + l.name + ".stamp").normalize();
    String stamp = Files.readString(l.dir.resolve(".stamp")) + ":v4";
    if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp) && Files.isDirectory(out)) { l.res = out; return; }
    deleteTree(out);
    try (Stream<Path> s = Files.walk(src)) {
      for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
        Path o = out.resolve(src.relativize(f).toString());
        Files.createDirectories(o.getParent());
        if (!f.toString().endsWith(".xml")) { Files.copy(f, o, StandardCopyOption.REPLACE_EXISTING); continue; }
        String t = Files.readString(f);
        String orig = t;
        boolean values = f.getParent().getFileName().toString().startsWith("values");
        if (values) {
          // aapt2-only <macro> definitions (aapt2 2.19 predates them too): dropped, uses inlined below
          t = t.replaceAll("(?s)\\s*<macro\\s+name=\"[^\"]+\"\\s*>.*?</macro>", "");
        }
        t = expandMacros(t, macros);
        if (t.equals(orig)) Files.copy(f, o, StandardCopyOption.REPLACE_EXISTING);
        else Files.writeString(o, t);
      }
    }
    Files.writeString(stampFile, stamp);
    l.res = out;
  }

  // ---------------------------------------------------------------- aapt runs

  /** aapt2: compile each res dir to a .flata, link them as overlays (lowest priority first, app last). */
  static void linkAapt2(String aapt2, Path manifest, Path framework, Path ext, Path appRes, List<Lib> libs,
      List<Path> assetDirs, Path apk, Path rDir) throws Exception {
    Path flat = work.resolve("flat");
    Files.createDirectories(flat);
    List<Path> overlays = new ArrayList<>();
    for (Lib l : libs) {
      if (l.res == null) continue;
      Path f = flat.resolve(l.name + ".flata");
      if (!Files.exists(f) || Files.getLastModifiedTime(f).toMillis() < newest(l.res))
        run(List.of(aapt2, "compile", "--dir", l.res.toString(), "-o", f.toString()), true);
      overlays.add(f);
    }
    Collections.reverse(overlays);   // Maven order is dependents first; aapt2 overlays: later wins
    if (Files.isDirectory(appRes)) {
      Path f = flat.resolve("app.flata");
      if (!Files.exists(f) || Files.getLastModifiedTime(f).toMillis() < newest(appRes))
        run(List.of(aapt2, "compile", "--dir", appRes.toString(), "-o", f.toString()), true);
      overlays.add(f);
    }
    long newestInput = Math.max(newest(manifest), newest(ext));
    for (Path p : overlays) newestInput = Math.max(newestInput, newest(p));
    for (Path p : assetDirs) newestInput = Math.max(newestInput, newest(p));
    Path rTxt = rDir.resolve("R.txt");
    if (Files.exists(apk) && Files.exists(rTxt) && Files.getLastModifiedTime(apk).toMillis() >= newestInput) {
      log("aapt2 link: up to date");
      return;
    }
    deleteTree(rDir);
    Files.createDirectories(rDir);
    List<String> cmd = new ArrayList<>(List.of(aapt2, "link", "-o", apk.toString(), "--manifest", manifest.toString(),
        "-I", framework.toString(), "-I", ext.toString(), "--auto-add-overlay",
        "--java", rDir.toString(), "--output-text-symbols", rTxt.toString()));
    for (Path p : overlays) { cmd.add("-R"); cmd.add(p.toString()); }
    for (Path p : assetDirs) { cmd.add("-A"); cmd.add(p.toString()); }
    String appR = opt.get("pinFromAppR");
    if (appR != null && Files.exists(Paths.get(appR))) {
      // alternative to public.xml: take every id from the hand-written R.java. A first link
      // (--emit-ids) gives the real resource names (R fields have '_' where names have '.'),
      // the second link gets them as --stable-ids.
      Path emitted = work.resolve("emitted-ids.txt"), stable = work.resolve("stable-ids.txt");
      List<String> first = new ArrayList<>(cmd);
      first.addAll(List.of("--emit-ids", emitted.toString()));
      run(first, false);
      writeStableIds(Paths.get(appR), emitted, stable);
      cmd.addAll(List.of("--stable-ids", stable.toString()));
    }
    Files.writeString(work.resolve("aapt-command.txt"), commandLine(cmd));
    run(cmd, true);
    log("aapt2 link: " + overlays.size() + " compiled res sets, " + assetDirs.size() + " asset dirs -> " + base.relativize(apk));
  }

  static void writeStableIds(Path appR, Path emitted, Path stable) throws IOException {
    Map<String, String> realName = new HashMap<>();   // "type/Field_name" -> "pkg:type/Field.name"
    for (String line : Files.readAllLines(emitted)) {
      int eq = line.indexOf(" = ");
      if (eq < 0) continue;
      String full = line.substring(0, eq);
      String typeName = full.substring(full.indexOf(':') + 1);
      realName.put(typeName.replace('.', '_'), full);
    }
    StringBuilder sb = new StringBuilder();
    int pinned = 0, unknown = 0;
    String type = null;
    Pattern cls = Pattern.compile("class\\s+(\\w+)\\s*\\{");
    Pattern field = Pattern.compile("static\\s+(?:final\\s+)?int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
    for (String line : Files.readAllLines(appR)) {
      Matcher c = cls.matcher(line);
      if (c.find() && !c.group(1).equals("R")) type = c.group(1);
      Matcher f = field.matcher(line);
      while (type != null && !type.equals("styleable") && f.find()) {
        String name = realName.get(type + "/" + f.group(1));
        if (name == null) { unknown++; continue; }
        String v = f.group(2).startsWith("0x") ? f.group(2).toLowerCase() : String.format("0x%08x", Long.parseLong(f.group(2)));
        sb.append(name).append(" = ").append(v).append('\n');
        pinned++;
      }
    }
    Files.writeString(stable, sb.toString());
    log("stable ids from " + base.relativize(appR) + ": " + pinned + " pinned, " + unknown + " R fields with no such resource");
  }

  // ---------------------------------------------------------------- framework extension

  static final List<String> R_TYPES = List.of("anim", "animator", "array", "attr", "bool", "color", "dimen", "drawable",
      "fraction", "id", "integer", "interpolator", "layout", "menu", "mipmap", "plurals", "raw", "string", "style",
      "transition", "xml");

  static Path buildFrameworkExtension(String aapt, Path framework, Path androidAll) throws Exception {
    Path apk = work.resolve("android-ext.apk");
    String stamp = framework + ":" + Files.size(framework) + ":" + androidAll.getFileName() + ":v1";
    Path stampFile = work.resolve("android-ext.stamp");
    if (Files.exists(apk) && Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)) return apk;

    // names already in the API 29 framework (public and private)
    Set<String> known = new HashSet<>();
    Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+)/([^:]+):");
    for (String line : run(List.of(aapt, "dump", "resources", framework.toString()), false).split("\n")) {
      Matcher m = spec.matcher(line);
      if (m.find()) known.add(m.group(1) + "/" + m.group(2));
    }
    StringBuilder defs = new StringBuilder("<resources>\n"), pub = new StringBuilder("<resources>\n");
    int count = 0;
    try (URLClassLoader cl = new URLClassLoader(new URL[] {androidAll.toUri().toURL()}, ClassLoader.getPlatformClassLoader())) {
      for (String type : R_TYPES) {
        Class<?> c;
        try { c = Class.forName("android.R$" + type, false, cl); } catch (ClassNotFoundException e) { continue; }
        // the type byte most ids of this class share; flagged (staged) APIs have other ids
        // (e.g. 0x01b7xxxx, set in <clinit>) and are skipped
        Map<Integer, Integer> typeCodes = new HashMap<>();
        for (java.lang.reflect.Field f : c.getFields())
          if (f.getType() == int.class) typeCodes.merge((f.getInt(null) >> 16) & 0xff, 1, Integer::sum);
        int typeCode = typeCodes.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(-1);
        for (java.lang.reflect.Field f : c.getFields()) {
          if (f.getType() != int.class || ((f.getInt(null) >> 16) & 0xff) != typeCode) continue;
          String name = f.getName();
          if (type.equals("style")) name = name.replace('_', '.');
          if (known.contains(type + "/" + name) || known.contains(type + "/" + f.getName())) continue;
          int id = f.getInt(null);
          String def;
          switch (type) {
            case "attr": def = "<attr name=\"" + name + "\"/>"; break;  // no format: accepts anything
            case "color": def = "<color name=\"" + name + "\">#ff000000</color>"; break;
            case "dimen": def = "<dimen name=\"" + name + "\">0dp</dimen>"; break;
            case "string": def = "<string name=\"" + name + "\">x</string>"; break;
            case "bool": def = "<bool name=\"" + name + "\">false</bool>"; break;
            case "integer": def = "<integer name=\"" + name + "\">0</integer>"; break;
            case "id": def = "<item type=\"id\" name=\"" + name + "\"/>"; break;
            case "array": def = "<array name=\"" + name + "\"/>"; break;
            case "drawable": def = "<drawable name=\"" + name + "\">#00000000</drawable>"; break;
            case "style": def = "<style name=\"" + name + "\"/>"; break;
            default: continue;  // file-based types: none were added to the public API since 29
          }
          defs.append("  ").append(def).append('\n');
          pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, id));
          count++;
        }
      }
    }
    Path dir = work.resolve("android-ext");
    deleteTree(dir);
    Files.createDirectories(dir.resolve("res/values"));
    Files.writeString(dir.resolve("AndroidManifest.xml"),
        "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
    Files.writeString(dir.resolve("res/values/defs.xml"), defs + "</resources>\n");
    Files.writeString(dir.resolve("res/values/public.xml"), pub + "</resources>\n");
    run(List.of(aapt, "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
        "-S", dir.resolve("res").toString(), "-F", apk.toString()), true);
    Files.writeString(stampFile, stamp);
    log("framework extension: " + count + " post-API-29 public resources -> " + base.relativize(apk));
    return apk;
  }

  // ---------------------------------------------------------------- manifest

  static Path writeManifest(Path src, String pkg) throws IOException {
    String t = Files.readString(src);
    if (!Pattern.compile("<manifest\\b[^>]*\\bpackage=").matcher(t).find())
      t = t.replaceFirst("<manifest\\b", "<manifest package=\"" + pkg + "\"");
    t = t.replace("${applicationId}", pkg);
    Path out = work.resolve("AndroidManifest.xml");
    writeIfChanged(out, t);
    return out;
  }

  // ---------------------------------------------------------------- R classes

  /** "type name" -> value ("0x7f..." or "{ 0x.., .. }") */
  static Map<String, String> readRTxt(Path rTxt) throws IOException {
    Map<String, String> m = new LinkedHashMap<>();
    for (String line : Files.readAllLines(rTxt)) {
      String[] p = line.split(" ", 4);
      if (p.length == 4) m.put(p[1] + " " + p[2], p[3]);
    }
    return m;
  }

  static void writeLibraryRClasses(List<Lib> libs, Map<String, String> symbols, String appPkg, Path outDir) throws IOException {
    Map<String, TreeMap<String, TreeSet<String>>> byPkg = new TreeMap<>();   // pkg -> type -> names
    int missing = 0;
    for (Lib l : libs) {
      if (l.pkg == null || l.rTxt == null || l.pkg.equals(appPkg)) continue;
      TreeMap<String, TreeSet<String>> types = byPkg.computeIfAbsent(l.pkg, k -> new TreeMap<>());
      for (String line : Files.readAllLines(l.rTxt)) {
        String[] p = line.split(" ", 4);
        if (p.length < 3) continue;
        String key = p[1] + " " + p[2];
        if (!symbols.containsKey(key)) { missing++; continue; }
        types.computeIfAbsent(p[1], k -> new TreeSet<>()).add(p[2]);
      }
    }
    Set<Path> written = new HashSet<>();
    for (Map.Entry<String, TreeMap<String, TreeSet<String>>> e : byPkg.entrySet()) {
      if (e.getValue().isEmpty()) continue;
      StringBuilder sb = new StringBuilder("// generated by tools/AndroidPrep.java from aapt's R.txt\npackage " + e.getKey() + ";\n\n");
      sb.append("public final class R {\n  private R() {}\n");
      for (Map.Entry<String, TreeSet<String>> t : e.getValue().entrySet()) {
        sb.append("  public static final class ").append(t.getKey()).append(" {\n    private ").append(t.getKey()).append("() {}\n");
        for (String n : t.getValue()) {
          String v = symbols.get(t.getKey() + " " + n);
          boolean array = v.startsWith("{");
          sb.append("    public static final int").append(array ? "[] " : " ").append(n).append(" = ").append(v).append(";\n");
        }
        sb.append("  }\n");
      }
      sb.append("}\n");
      Path f = outDir.resolve(e.getKey().replace('.', '/')).resolve("R.java");
      writeIfChanged(f, sb.toString());
      written.add(f);
    }
    // remove R classes of libraries that are gone
    if (Files.isDirectory(outDir)) try (Stream<Path> s = Files.walk(outDir)) {
      for (Path f : (Iterable<Path>) s.filter(p -> p.getFileName().toString().equals("R.java"))::iterator)
        if (!written.contains(f)) Files.delete(f);
    }
    log("library R classes: " + written.size() + " packages" + (missing > 0 ? " (" + missing + " R.txt symbols not in aapt output, skipped)" : ""));
  }

  static void checkAppR(Path appR, Map<String, String> symbols, boolean strict) throws IOException {
    String src = Files.readString(appR);
    Pattern cls = Pattern.compile("class\\s+(\\w+)\\s*\\{");
    Pattern field = Pattern.compile("static\\s+(?:final\\s+)?int(\\[\\])?\\s+(\\w+)\\s*=\\s*(\\{[^}]*\\}|0x[0-9a-fA-F]+|\\d+)\\s*;");
    String type = null;
    int ok = 0;
    List<String> bad = new ArrayList<>(), absent = new ArrayList<>();
    for (String line : src.split("\n")) {
      Matcher c = cls.matcher(line);
      if (c.find() && !c.group(1).equals("R")) type = c.group(1);
      Matcher f = field.matcher(line);
      while (type != null && f.find()) {
        String want = symbols.get(type + " " + f.group(2));
        if (want == null) { absent.add(type + "." + f.group(2)); continue; }
        if (normInts(want).equals(normInts(f.group(3)))) ok++;
        else bad.add(type + "." + f.group(2) + " hand-written " + f.group(3) + " but aapt " + want);
      }
    }
    log("app R check (" + base.relativize(appR) + "): " + ok + " match, " + bad.size() + " differ, "
        + absent.size() + " not produced by aapt");
    for (String b : bad.subList(0, Math.min(20, bad.size()))) log("  differs: " + b);
    // R.java also names resources that no built code uses; those have no res file and are only counted.
    if (strict && !bad.isEmpty())
      throw new IllegalStateException("hand-written R.java does not match the compiled resources; pin ids in res/values/public.xml");
  }

  static List<Long> normInts(String v) {
    List<Long> out = new ArrayList<>();
    Matcher m = Pattern.compile("0x[0-9a-fA-F]+|\\d+").matcher(v);
    while (m.find()) out.add(m.group().startsWith("0x") ? Long.parseLong(m.group().substring(2), 16) : Long.parseLong(m.group()));
    return out;
  }

  // ---------------------------------------------------------------- utilities

  static String run(List<String> cmd, boolean echoErrors) throws IOException, InterruptedException {
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    if (rc != 0) {
      System.err.println(out);
      throw new IllegalStateException("command failed (" + rc + "): " + String.join(" ", cmd.subList(0, Math.min(6, cmd.size()))) + " ...");
    }
    if (echoErrors) for (String line : out.split("\n"))
      if (line.contains("error") || (line.contains("warning") && !line.contains("Package not found for resource #0101")))
        System.out.println("[aapt] " + line);
    return out;
  }

  static String commandLine(List<String> cmd) {
    StringBuilder sb = new StringBuilder(cmd.get(0));
    for (String a : cmd.subList(1, cmd.size())) sb.append(a.startsWith("-") ? " \\\n  " : " ").append(a);
    return sb.append('\n').toString();
  }

  static boolean hasFiles(Path dir) throws IOException {
    if (!Files.isDirectory(dir)) return false;
    try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
  }

  static long newest(Path p) throws IOException {
    if (!Files.exists(p)) return 0;
    try (Stream<Path> s = Files.walk(p)) {
      return s.mapToLong(f -> { try { return Files.getLastModifiedTime(f).toMillis(); } catch (IOException e) { return 0; } }).max().orElse(0);
    }
  }

  static void writeIfChanged(Path f, String content) throws IOException {
    if (Files.exists(f) && Files.readString(f).equals(content)) return;
    Files.createDirectories(f.getParent());
    Files.writeString(f, content);
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path f : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(f);
    }
  }

  static void log(String s) { System.out.println("[android-prep] " + s); }
}
