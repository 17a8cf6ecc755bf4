// Unmutes and plays every video and audio element of the page; the app calls the hook again on volume up.
window.__spnetUnmute = function () {
  document.querySelectorAll('video,audio').forEach(function (media) {
    media.muted = false;
    if (media.volume === 0) media.volume = 1;
    var playing = media.play();
    if (playing && playing.catch) playing.catch(function () {});
  });
};
window.__spnetUnmute();
