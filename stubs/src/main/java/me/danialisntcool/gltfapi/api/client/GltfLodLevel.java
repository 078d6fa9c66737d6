// Stand-in for the glTF API's me.danialisntcool.gltfapi.api.client.GltfLodLevel, written from this mod's calls; not the real thing.
package me.danialisntcool.gltfapi.api.client;

public record GltfLodLevel(float maxDistance, GltfModelHandle model) {
}
