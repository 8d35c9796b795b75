// Stand-in for NeoForge's loader: the loaded mods and the class annotations found in the mod files
// (class path entries holding META-INF/neoforge.mods.toml), read with ASM without loading the classes.
package net.neoforged.fml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public final class ModList {
	private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
	private static ModList instance;
	private final Map<String, Set<String>> annotationsByClass = new LinkedHashMap<>();
	final Map<String, ModContainer> mods = new LinkedHashMap<>();

	private ModList() {
	}

	/**
	 * Scans the class path on the first call and keeps the result for the rest of the run, whereas
	 * in NeoForge the loader builds the ModList and get() only returns it.
	 */
	public static ModList get() {
		if (instance == null) {
			instance = new ModList();
			instance.scan();
		}
		return instance;
	}

	public Optional<ModContainer> getModContainerById(String modId) {
		return Optional.ofNullable(mods.get(modId));
	}

	/** Names of the classes in the mod files that carry the annotation, in file order. */
	public List<String> getClassesWithAnnotation(Class<? extends Annotation> annotation) {
		String descriptor = Type.getDescriptor(annotation);
		List<String> found = new ArrayList<>();
		annotationsByClass.forEach((name, descriptors) -> {
			if (descriptors.contains(descriptor)) {
				found.add(name);
			}
		});
		return found;
	}

	private void scan() {
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			Path root = Path.of(entry);
			try {
				if (Files.isDirectory(root) && Files.exists(root.resolve(MODS_TOML))) {
					try (Stream<Path> files = Files.walk(root)) {
						for (Path file : files.filter(path -> path.toString().endsWith(".class")).sorted().toList()) {
							try (InputStream in = Files.newInputStream(file)) {
								read(in);
							}
						}
					}
				} else if (Files.isRegularFile(root) && entry.endsWith(".jar")) {
					try (ZipFile jar = new ZipFile(root.toFile())) {
						if (jar.getEntry(MODS_TOML) != null) {
							for (ZipEntry classFile : jar.stream().filter(e -> e.getName().endsWith(".class")).toList()) {
								try (InputStream in = jar.getInputStream(classFile)) {
									read(in);
								}
							}
						}
					}
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	private void read(InputStream in) throws IOException {
		new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
			private String name;

			@Override
			public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
				this.name = name.replace('/', '.');
			}

			@Override
			public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
				annotationsByClass.computeIfAbsent(name, unused -> new HashSet<>()).add(descriptor);
				return null;
			}
		}, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
	}
}
