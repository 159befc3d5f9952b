// Stand-in for FML's IExtensionPoint: marker for what a mod container offers.
package net.neoforged.fml;

public interface IExtensionPoint {
}
