// Stand-in for the glTF API's me.danialisntcool.gltfapi.api.client.GltfBounds, written from this mod's calls; not the real thing.
package me.danialisntcool.gltfapi.api.client;

import org.joml.Vector3f;

public record GltfBounds(Vector3f minimum, Vector3f maximum) {
}
