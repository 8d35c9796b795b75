// Stand-in for NeoForge's loader (FML) Mixin launch part: the Mixin service, reading classes from the system class loader.
package net.neoforged.fml.loading.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformAgentDefault;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

public class AgentMixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
	/**
	 * Every class and resource comes from the system class loader, whereas under FML, game and mod
	 * classes load through FML's own transforming class loader.
	 */
	private final ClassLoader loader = ClassLoader.getSystemClassLoader();
	private IMixinTransformerFactory transformerFactory;
	private IConsumer<Phase> phaseSetter;

	@Override
	public String getName() {
		return "FML stand-in";
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public void offer(IMixinInternal internal) {
		if (internal instanceof IMixinTransformerFactory factory) {
			transformerFactory = factory;
		}
		super.offer(internal);
	}

	@Override
	@SuppressWarnings("deprecation")
	public void wire(Phase phase, IConsumer<Phase> phaseSetter) {
		super.wire(phase, phaseSetter);
		this.phaseSetter = phaseSetter;
	}

	void gotoPhase(Phase phase) {
		phaseSetter.accept(phase);
	}

	IMixinTransformer createTransformer() {
		return transformerFactory.createTransformer();
	}

	@Override
	protected ILogger createLogger(String name) {
		return new WarnLogger(name);
	}

	@Override
	public Collection<String> getPlatformAgents() {
		return List.of(ClientSide.class.getName());
	}

	@Override
	public IContainerHandle getPrimaryContainer() {
		return new ContainerHandleVirtual(getName());
	}

	@Override
	public InputStream getResourceAsStream(String name) {
		return loader.getResourceAsStream(name);
	}

	@Override
	public IClassProvider getClassProvider() {
		return this;
	}

	@Override
	public IClassBytecodeProvider getBytecodeProvider() {
		return this;
	}

	@Override
	public ITransformerProvider getTransformerProvider() {
		return null;
	}

	@Override
	public IClassTracker getClassTracker() {
		return null;
	}

	@Override
	public IMixinAuditTrail getAuditTrail() {
		return null;
	}

	@Override
	@SuppressWarnings("deprecation")
	public URL[] getClassPath() {
		return new URL[0];
	}

	@Override
	public Class<?> findClass(String name) throws ClassNotFoundException {
		return Class.forName(name, true, loader);
	}

	@Override
	public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
		return Class.forName(name, initialize, loader);
	}

	@Override
	public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
		return Class.forName(name, initialize, loader);
	}

	@Override
	public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
		return getClassNode(name, true);
	}

	@Override
	public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
		return getClassNode(name, runTransformers, ClassReader.EXPAND_FRAMES);
	}

	@Override
	public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
		String path = name.replace('.', '/') + ".class";
		try (InputStream in = loader.getResourceAsStream(path)) {
			if (in == null) {
				throw new ClassNotFoundException(name);
			}
			ClassNode node = new ClassNode();
			new ClassReader(in.readAllBytes()).accept(node, readerFlags);
			return node;
		}
	}

	/** Mixin asks its service agents for the side; this one says CLIENT, so "client" mixins apply. */
	public static class ClientSide extends MixinPlatformAgentDefault implements IMixinPlatformServiceAgent {
		@Override
		public void init() {
		}

		@Override
		public String getSideName() {
			// Always CLIENT, even in a run meant as a dedicated server, so "server" mixins never
			// apply; FML reports the side it was launched on.
			return "CLIENT";
		}

		@Override
		public Collection<IContainerHandle> getMixinContainers() {
			return List.of();
		}
	}

	/** Prints WARN and above to System.err; INFO and below would corrupt Surefire's channel on System.out. */
	static class WarnLogger extends LoggerAdapterAbstract {
		WarnLogger(String name) {
			super(name);
		}

		@Override
		public String getType() {
			return "System.err (WARN and above)";
		}

		@Override
		public void catching(Level level, Throwable t) {
			log(level, "Catching " + t, t);
		}

		@Override
		public void log(Level level, String message, Object... params) {
			FormattedMessage formatted = new FormattedMessage(message, params);
			log(level, formatted.getMessage(), formatted.getThrowable());
		}

		@Override
		public void log(Level level, String message, Throwable t) {
			if (level.compareTo(Level.WARN) <= 0) {
				System.err.println("[" + getId() + "/" + level + "] " + message);
				if (t != null) {
					t.printStackTrace();
				}
			}
		}

		@Override
		public <T extends Throwable> T throwing(T t) {
			log(Level.WARN, "Throwing " + t, t);
			return t;
		}
	}
}
