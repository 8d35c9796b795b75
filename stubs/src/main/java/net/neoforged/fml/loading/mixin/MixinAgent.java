// Stand-in for NeoForge's loader (FML) Mixin launch part: a -javaagent that boots Mixin and applies it to classes as they load.
package net.neoforged.fml.loading.mixin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent {
	/** Packages whose classes are never handed to Mixin: the JDK, Mixin itself and the other libraries. */
	private static final String[] SKIPPED = {
		"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/",
		"com/google/", "com/electronwill/", "org/slf4j/", "org/junit/", "org/opentest4j/", "org/apiguardian/",
		"org/apache/maven/", "io/netty/", "org/lwjgl/", "net/jodah/", "net/neoforged/bus/", "net/neoforged/fml/loading/mixin/"
	};

	private MixinAgent() {
	}

	/**
	 * Runs before main as a -javaagent, so Mixin is ready before the first game class loads; FML
	 * instead boots Mixin from within its own launcher.
	 */
	public static void premain(String args, Instrumentation instrumentation) throws IOException {
		MixinBootstrap.init();
		for (String config : mixinConfigs()) {
			Mixins.addConfiguration(config);
		}
		AgentMixinService service = (AgentMixinService) MixinService.getService();
		service.gotoPhase(MixinEnvironment.Phase.DEFAULT);
		IMixinTransformer transformer = service.createTransformer();
		instrumentation.addTransformer(new Transformer(transformer));
	}

	/** The mixin configs named by every META-INF/neoforge.mods.toml on the class path. */
	static Set<String> mixinConfigs() throws IOException {
		Set<String> configs = new LinkedHashSet<>();
		Enumeration<URL> files = ClassLoader.getSystemClassLoader().getResources("META-INF/neoforge.mods.toml");
		while (files.hasMoreElements()) {
			try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
				List<Config> mixins = new TomlParser().parse(reader).get("mixins");
				if (mixins != null) {
					for (Config mixin : mixins) {
						String config = mixin.get("config");
						if (config != null) {
							configs.add(config);
						}
					}
				}
			}
		}
		return configs;
	}

	private static final class Transformer implements ClassFileTransformer {
		private final IMixinTransformer transformer;

		Transformer(IMixinTransformer transformer) {
			this.transformer = transformer;
		}

		@Override
		public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
			// Classes from the bootstrap loader, unnamed classes and redefinitions of already
			// loaded classes pass through untouched; a null return tells the JVM to keep the bytes
			// unchanged.
			if (loader == null || className == null || redefined != null || skipped(className)) {
				return null;
			}
			String name = className.replace('/', '.');
			try {
				byte[] transformed = transformer.transformClassBytes(name, name, bytes);
				return transformed == bytes ? null : transformed;
			} catch (Throwable t) {
				// The JVM drops what a ClassFileTransformer throws, so say it here.
				System.err.println("[mixin] failed to transform " + name);
				t.printStackTrace();
				return null;
			}
		}

		private static boolean skipped(String className) {
			for (String prefix : SKIPPED) {
				if (className.startsWith(prefix)) {
					return true;
				}
			}
			return false;
		}
	}
}
